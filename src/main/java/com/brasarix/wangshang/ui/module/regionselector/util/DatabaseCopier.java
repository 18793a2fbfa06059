/*
 * Copies a packaged asset into the app's database directory in 8 KB chunks. It writes to a ".tmp"
 * file next to the target first and then renames it into place. The boolean result tells the
 * caller whether the target now exists.
 */
package com.brasarix.wangshang.ui.module.regionselector.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 里现成的 SQLite 数据库（例如地区库 region.db）复制到应用的数据库目录，
 * 之后按 context.getDatabasePath(name) 打开。已经复制过的不再复制。
 */
public class DatabaseCopier {

    /**
     * @return 数据库文件已在数据库目录里（本次复制或之前复制）时为 true；assets 里没有或复制失败时为 false
     */
    public static boolean copyDatabaseFromAssets(Context context, String name) {
        File target = context.getDatabasePath(name);
        // A zero-length target is treated as not copied and is overwritten.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The database directory may not exist yet on a fresh install, and FileOutputStream
            // needs it.
            dir.mkdirs();
        }
        // 先写到临时文件，写完整了再改名，中途失败不会留下半个数据库
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // The stream is closed before the rename so every byte is on disk, and it is set to
            // null so the finally block does not close it again.
            out.close();
            out = null;
            // The result depends on the rename; when it fails, the temporary file is left in place
            // and false is returned.
            return temp.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial temporary file after a read or write error, and the method returns
            // false.
            temp.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
