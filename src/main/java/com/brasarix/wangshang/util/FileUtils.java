/*
 * Small file-system helpers: creating directories, deleting the files under a tree, copying and
 * renaming files, formatting byte counts and splitting off an extension. The copy, delete and
 * rename helpers catch and print their own exceptions, so a failure shows up only as a false
 * result or an unchanged file system.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 文件操作常用工具类
 */
public class FileUtils {

    /**
     * @param folder folder name
     * @return false if the path is empty or the directory doesn't exist and can't be created
     */
    public static boolean ensureDirectory(String folder) {
        // An existing path counts as success even if it is a regular file rather than a directory.
        boolean result = false;
        if (!TextUtils.isEmpty(folder)) {
            result = true;
            File file = new File(folder);
            if (!file.exists()) {
                result = file.mkdirs();
            }
        }
        return result;
    }

    /**
     * Delegates to the platform Formatter, which picks the unit and the locale-specific text from
     * the Context.
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Removes every non-directory entry under the path, descending into subdirectories; the
     * directories themselves are left in place. The return value is true in every case.
     */
    public static boolean deleteRecursively(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] files = file.list();
                for (int i = 0; i < files.length; i++) {
                    File delFile = new File(filePath + File.separator + files[i]);
                    if (!delFile.isDirectory()) {
                        delFile.delete();
                    } else if (delFile.isDirectory()) {
                        deleteRecursively(filePath + File.separator + files[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 复制文件
     *
     * @param file    源文件
     * @param newPath 目标路径
     * @return 是否复制成功
     */
    public static boolean copyFile(File file, String newPath) {
        boolean result = false;
        if (file == null || newPath == null) {
            return false;
        }

        File newFile = new File(newPath);

        // Any existing target is deleted first, so the copy starts from an empty file.
        if (newFile != null && newFile.exists()) {
            newFile.delete();
        }

        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileChannel input = null, output = null;

        try {
            input = new FileInputStream(file).getChannel();
            output = new FileOutputStream(newFile).getChannel();
            // Copies the whole source, from offset 0 to its size, in one channel transfer; result
            // becomes true only if no exception was thrown.
            input.transferTo(0, input.size(), output);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each channel is closed in its own try, so a failure closing one still lets the other
        // close.
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Does nothing when either path is empty or the source does not exist; the success flag from
     * renameTo is not reported.
     */
    public static void renameFile(String path, String newPath) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(newPath)) {
            try {
                File fileName = new File(path);
                if (fileName.exists()) {
                    fileName.renameTo(new File(newPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last dot, or the input itself when there is no dot or the dot is
     * the last character. Example: "a/b.tar.gz" gives "gz", "README" gives "README", "name." gives
     * "name." and null gives null.
     */
    public static String getFileExtension(String path) {
        String result = path;
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length() - 1) {
                result = path.substring(i + 1);
            } else {
                result = path;
            }
        }
        return result;
    }

}
