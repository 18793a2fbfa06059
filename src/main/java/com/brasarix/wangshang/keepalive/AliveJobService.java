/*
 * Runs a scheduled job that starts the local background service when the user is logged in, then
 * finishes at once. The static alive flag is volatile so other threads see it; it is raised on
 * creation or job start and lowered on destroy.
 */
package com.brasarix.wangshang.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;

/**
 * JobKeepAlive 定时调度的保活任务：已登录时确保后台 LocalService 在运行。
 * 服务创建到销毁之间 isAlive 为 true，这期间 JobKeepAlive 不再重复调度。
 */
@TargetApi(21)
public class AliveJobService extends JobService {

    private static volatile boolean alive = false;

    public static boolean isAlive() {
        return alive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alive = true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Raised here as well as in onCreate, so a job that runs on an instance already created
        // also marks it alive.
        alive = true;
        if (PrefsUtil.isLogin()) {
            // 已在运行时 startService 只会再投递一次启动命令，不会重复创建
            NavigationHelper.startLocalService(getApplicationContext());
        }
        // 工作已同步完成，无需保持任务
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // 返回 true：任务被中断时按调度策略重试
        return true;
    }

    @Override
    public void onDestroy() {
        alive = false;
        super.onDestroy();
    }
}
