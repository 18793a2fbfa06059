/*
 * Follows the background chain after a login. logIn starts LocalService; the service, once
 * created, puts OSS credentials into UserSession; and a keep-alive job for AliveJobService is
 * pending. Running that job's onStartJob starts LocalService again. The second test shows the job
 * starting nothing while the saved login flag is off.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.keepalive.AliveJobService;
import com.brasarix.wangshang.keepalive.JobKeepAlive;
import com.brasarix.wangshang.service.LocalService;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/** H40: logging in starts the local service, which fetches fresh OSS credentials; it schedules the keep-alive job, which restarts it. */
public class BackgroundTest extends AppTestCase {

    @Test
    public void loginStartsTheServiceThatRefreshesTheStoreCredentials() throws Exception {
        // JobKeepAlive keeps the scheduler of the first application it met; each test has a new one
        Field instance = JobKeepAlive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static cleared, the next getInstance builds a keeper on this test's
        // application.
        instance.set(null, null);
        String phone = newPhone();
        signUp(phone, "abc123");
        logIn(phone, "abc123");
        // Robolectric only records the service start; buildService with the same Intent below
        // actually creates it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        LocalService service = Robolectric.buildService(LocalService.class, started).create().get();
        // The credentials arrive asynchronously; an OSS client existing marks that they are in.
        idleUntil("the OSS client", () -> UserSession.getOssClient() != null);
        assertNotNull(UserSession.getAccessToken().securityToken);
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job must belong to AliveJobService.
        assertEquals(AliveJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Destroys the service before the job runs, so the start checked below comes from the job.
        service.onDestroy();

        ServiceController<AliveJobService> keepAlive = Robolectric.buildService(AliveJobService.class).create();
        // The job is run directly with null parameters instead of through the scheduler.
        keepAlive.get().onStartJob(null);
        // The login's start request was taken off the queue above, so this one is the job's.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalService.class.getName(), again.getComponent().getClassName());
        keepAlive.destroy();
    }

    @Test
    public void keepAliveJobStartsNothingWhenLoggedOut() {
        // Only the saved login flag is cleared; the job is expected to read it.
        PrefsUtil.setLogin(false);
        ServiceController<AliveJobService> job = Robolectric.buildService(AliveJobService.class).create();
        job.get().onStartJob(null);
        // Null means no service start was recorded at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        job.destroy();
    }
}
