/*
 * Turns a content uri for an image into a filesystem path by reading the MediaStore data column.
 * getPath picks a lookup by SDK level. Below 11 it queries the ContentResolver directly. Below 19
 * it uses a CursorLoader. From 19 on, it pulls a media id out of the uri and queries the external
 * images table by that id. getPathWithFallback retries the two direct lookups whenever the
 * level-based one returns an empty result.
 */
package com.brasarix.wangshang.zxing.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

public class UriUtils {

    /**
     * Resolves the file path of an image uri, using the lookup that fits the API level.
     */
    public static String getPath(Context context, Uri uri) {
        // The checks run from the lowest level up, so SDK 15 fails the first test and takes the
        // loader branch.
        if (Build.VERSION.SDK_INT < 11) {
            return getDataColumn(context, uri);
        }
        if (Build.VERSION.SDK_INT < 19) {
            return getDataColumnFromLoader(context, uri);
        }
        return getPathKitKat(context, uri);
    }

    /**
     * A document id has the form type:id, so "image:42" splits to ["image", "42"], and any type
     * other than image returns null. For other uris the last path segment is split on ':', so
     * ".../media/42" gives ["42"].
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathKitKat(Context context, Uri uri) {
        String[] str = null;
        String path = null;
        String[] colums = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            str = DocumentsContract.getDocumentId(uri).split(":");
            if (str.length < 2 || !"image".equals(str[0])) {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(uri.getPath())) {
                return null;
            }
            String id = uri.getPath();
            id = id.substring(id.lastIndexOf("/") + 1);
            str = id.split(":");
        }

        if (str != null) {
            // Takes the part after the colon when there is one, else the whole segment, so both
            // ["image", "42"] and ["42"] yield 42.
            String id = str.length > 1 ? str[1] : str[0];
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = new String[]{id};
            // Queries the external images table rather than the given uri, so only images listed
            // there can match.
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, colums,
                            selection,
                            selectionArgs,
                            null);
            int columnIndex = cursor.getColumnIndex(colums[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }

            cursor.close();
        }
        return path;
    }

    /**
     * loadInBackground runs the query synchronously on the calling thread. A null cursor or a
     * missing data column leaves the result null.
     */
    private static String getDataColumnFromLoader(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null,
                null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(proj[0]);
            // getColumnIndex returns -1 when the provider has no data column, and this check
            // avoids reading that index.
            if (cursor.moveToFirst() && column_index >= 0) {
                path = cursor.getString(column_index);
            }
            cursor.close();

        }
        return path;
    }

    /**
     * Queries the given uri itself for the data column, with the same null rules as the loader
     * variant.
     */
    private static String getDataColumn(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(proj[0]);
            if (cursor.moveToFirst() && column_index >= 0) {
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Get image path by uri.
     */
    public static String getPathWithFallback(Context context, Uri uri) {
        String path = getPath(context, uri);
        // A null or empty result falls through to the loader query and then to the direct query,
        // whatever the SDK level.
        if (TextUtils.isEmpty(path)) {
            path = getDataColumnFromLoader(context, uri);
            if (TextUtils.isEmpty(path)) {
                path = getDataColumn(context, uri);
            }
        }
        return path;
    }
}
