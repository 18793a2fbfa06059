/*
 * Schedules and cancels one persisted, periodic, charging-only job that runs AliveJobService
 * through the system JobScheduler, using a single shared instance. Scheduling is skipped when
 * AliveJobService reports itself alive or the device is older than API 21.
 */
package com.brasarix.wangshang.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class JobKeepAlive {
    private JobScheduler jobScheduler;
    /**
     * Static, so it holds the context from whichever caller created the instance first, and
     * scheduleJob reuses it to build the ComponentName.
     */
    private static Context appContext;
    private static JobKeepAlive instance;
    private static final int JOB_ID = 1;

    private JobKeepAlive(Context context) {
        appContext = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static final JobKeepAlive getInstance(Context context) {
        if (instance == null) {
            instance = new JobKeepAlive(context);
        }
        return instance;
    }

    @TargetApi(21)
    public void scheduleJob() {
        if (AliveJobService.isAlive() || isBelowLollipop()) {
            return;
        }
        JobInfo.Builder b = new JobInfo.Builder(JOB_ID, new ComponentName(appContext, AliveJobService.class));

        b.setPeriodic(3 * 1000);
        b.setPersisted(true);
        b.setRequiresCharging(true);
        JobInfo jobInfo = b.build();

        jobScheduler.schedule(jobInfo);
    }

    @TargetApi(21)
    public void cancelJob() {
        // cancelAll removes every job this app has scheduled, not only JOB_ID.
        if (!isBelowLollipop()) {
            // for lollipop+
            jobScheduler.cancelAll();
        }
    }

    private boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;
    }
}
