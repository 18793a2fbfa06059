// Stand-in for the NIM UI kit: AttachmentStore, copies picked media (from a content Uri) into the
// kit's folder (UIKitOptions.appCacheDir, else the app's cache) and resolves Uris to files.
package com.netease.nim.uikit.common.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AttachmentStore {

    /**
     * The kit's sub-folder (created if needed), e.g. "video" or "image".
     */
    public static File getDir(Context context, String sub) {
        String base = NimUIKit.getOptions() != null ? NimUIKit.getOptions().appCacheDir : null;
        File dir = base != null ? new File(base, sub) : new File(context.getCacheDir(), "app/" + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies what the Uri points to into the file; false when it can't be read.
     */
    public static boolean copy(Context context, Uri uri, File target) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        try {
            if ("file".equals(uri.getScheme())) {
                in = new java.io.FileInputStream(uri.getPath());
            } else {
                in = resolver.openInputStream(uri);
            }
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
