/*
 * Appends one line per call to a log file in the given directory. It creates the directory when
 * needed and reports failures to Logcat instead of throwing.
 */
package com.netease.nim.wangshang.framwork.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志：把日志追加写入目标目录下的文件
 */
public class FileLog {

    public static void printFile(String tag, File targetDirectory, String fileName, String headString, String msg) {
        // A null name means one file per day, named from the current date in yyyyMMdd form with a
        // .log suffix.
        if (fileName == null) {
            fileName = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".log";
        }
        // Stops with an error entry when the directory is missing and cannot be created.
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            Log.e(tag, "log directory can not be created: " + targetDirectory);
            return;
        }
        // The true flag appends rather than overwrites; try-with-resources closes the writer even
        // when the write fails.
        try (Writer writer = new FileWriter(new File(targetDirectory, fileName), true)) {
            writer.write(headString + msg + LogInterface.LINE_SEPARATOR);
        } catch (IOException e) {
            Log.e(tag, "log file can not be written", e);
        }
    }
}
