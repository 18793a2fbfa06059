/*
 * Reports whether a process with exactly the given name is in the ActivityManager list of running
 * app processes. The search stops at the first match and returns false if nothing matches.
 */
package com.brasarix.wangshang.keepalive;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningList) {
            // The comparison is exact and case-sensitive, so 'com.app' does not match
            // 'com.app:remote'.
            if (processName.equals(info.processName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
