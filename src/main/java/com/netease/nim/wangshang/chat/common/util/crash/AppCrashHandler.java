/*
 * Installs a process-wide uncaught-exception handler. It writes a crash report file under the SDK
 * cache directory, then passes the exception to the handler that was installed before it.
 * getInstance creates the one instance and installs it on the first call; later calls only swap in
 * a new context. Writing the report is guarded, so a failure there does not stop the hand-off.
 */
package com.netease.nim.wangshang.chat.common.util.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nim.wangshang.chat.NimSDKOptionConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常和设备信息写进 SDK 缓存目录下的 crash 目录，再交给原来的处理器（系统默认会结束进程）。
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppCrashHandler";

    private static AppCrashHandler instance;

    private final Thread.UncaughtExceptionHandler previous;

    /**
     * This is not final because getInstance replaces it on later calls.
     */
    private Context context;

    private AppCrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已装过的处理器不再套一层
        if (current instanceof AppCrashHandler) {
            // This keeps the chain from looping back into this class, which would save the same
            // crash twice.
            current = ((AppCrashHandler) current).previous;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 第一次调用时装上处理器；之后的调用只更新 Context。
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        // The application context is kept rather than the caller's, so the handler does not hold
        // on to an Activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new AppCrashHandler(appContext);
        } else {
            instance.context = appContext;
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "crash info not saved", t);
        }
        // With no previous handler, nothing more runs here, and the thread ends when this method
        // returns.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        File dir = new File(NimSDKOptionConfig.getAppCacheDir(context), "crash");
        // If the directory cannot be made, no report is written, and uncaughtException goes on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The name has second resolution, so a second crash in the same second gets the same name,
        // and FileWriter without append replaces the first file. The fixed locale keeps the name
        // the same across device locales.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        // try-with-resources closes the writer even if writing the stack trace throws.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        }
    }
}
