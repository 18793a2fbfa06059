// Stand-in for the NIM UI kit: ForwardUtil, content Uris of image files for handing them to other
// apps (looked up in, or added to, the device's media store).
package com.netease.nim.uikit.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ForwardUtil {

    /**
     * The media-store Uri of an image already registered under this path, or null.
     */
    public static Uri getUri(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Adds the image file to the media store, copies its bytes there and returns the new Uri, or
     * null when the file is missing or the store refuses it.
     */
    public static Uri saveImg(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        String ext = FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.ROOT);
        values.put(MediaStore.Images.Media.MIME_TYPE, "png".equals(ext) ? "image/png"
                : "gif".equals(ext) ? "image/gif" : "image/jpeg");
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            InputStream in = new FileInputStream(file);
            OutputStream out = resolver.openOutputStream(uri);
            try {
                if (out == null) {
                    return uri;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
