/*
 * Logs a caught exception and appends a timestamped line plus its stack trace to crash/crash.log
 * in internal storage. It works through a single, lazily created instance. All three public
 * methods lead to the same report method.
 */
package com.brasarix.wangshang.storage;

import android.content.Context;
import android.util.Log;

import com.brasarix.wangshang.app.WSApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获到的异常的记录：打印到日志，并追加到应用私有目录下的 crash/crash.log。
 * 记录失败时只打印，不再抛出，调用方无需再处理。
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final String DIR_NAME = "crash";
    private static final String FILE_NAME = "crash.log";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CrashReporter instance;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * @param e     捕获到的异常
     * @param where 发生的位置，如 "BaseActivity->showDialog()"
     * @param fatal 是否为致命错误，只影响记录的级别
     */
    public void report(Throwable e, String where, boolean fatal) {
        String level = fatal ? "FATAL" : "ERROR";
        Log.e(TAG, level + " at " + where, e);
        Context context = WSApplication.getInstance();
        // Before the application object exists, only the log entry is written.
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        // If the directory cannot be created, the call ends quietly after the log entry.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        PrintWriter writer = null;
        try {
            // The FileWriter is opened in append mode, so entries accumulate across runs.
            writer = new PrintWriter(new FileWriter(new File(dir, FILE_NAME), true));
            // The timestamp is to the second, in the device's default time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.println(time + " " + level + " " + where);
            // A null throwable still writes the header line, only without a stack trace.
            if (e != null) {
                e.printStackTrace(writer);
            }
        } catch (Exception ex) {
            Log.w(TAG, "write crash log failed", ex);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void reportError(Throwable e, String where, boolean fatal) {
        report(e, where, fatal);
    }

    public void handleException(Throwable e, String where, boolean fatal) {
        report(e, where, fatal);
    }
}
