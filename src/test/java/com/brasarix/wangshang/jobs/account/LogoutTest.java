/*
 * Drives two log-out paths through real activities under Robolectric. In the first, a user is
 * signed up and logged in through the base class's helpers, then confirms the exit on the settings
 * screen. The test then checks the login state the log-out must clear: the saved flag and
 * password, the session, the IM account and the pending keep-alive job. It also checks that the
 * settings and main screens finish and that the login screen is started. In the second, a
 * broadcast sent to the login screen raises a notice whose text and cancelability are checked.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.keepalive.JobKeepAlive;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.PrefsUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** A6: log out from the settings screen, and the forced log-out broadcast. */
public class LogoutTest extends AccountTestCase {

    @Test
    public void logoutFromSettingsClearsTheLoginAndOpensLogin() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "secret1", "张三");
        logIn(phone, "secret1");
        // The login starts its next activity asynchronously; peek leaves that Intent queued so
        // nextActivity can take it.
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = nextActivity(MainActivity.class);
        assertTrue(PrefsUtil.isLogin());
        // the keep-alive job, scheduled on this run's application, is cancelled by the log-out
        Field keeper = JobKeepAlive.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);
        JobKeepAlive.getInstance(RuntimeEnvironment.getApplication()).scheduleJob();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one job is pending before the log-out, so the emptiness check at the end shows
        // the log-out removed it.
        assertEquals(1, jobs.getAllPendingJobs().size());
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Empties the queue of started activities, so the get after the log-out returns the Intent
        // the log-out started and nothing earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(settings, R.id.setting_exit_shop);
        // The exit asks for confirmation first; only the positive button carries out the log-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The log-out completes asynchronously; the settings screen finishing marks its end.
        idleUntil("the logout", () -> settings.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActiivty.class.getName(), next.getComponent().getClassName());
        // The main screen opened by the login is closed by the log-out as well.
        assertTrue(main.isFinishing());
        assertFalse(PrefsUtil.isLogin());
        // The saved password reads back as an empty string after the log-out.
        assertEquals("", PrefsUtil.getLoginPwd());
        assertFalse(UserSession.isLoggedIn());
        assertEquals(null, NimUIKit.getAccount());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void forcedLogoutBroadcastShowsWhy() {
        LoginActiivty screen = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        // The forced log-out action carries type "1"; the notice text checked below is the one
        // shown for that type.
        screen.sendBroadcast(new Intent("exit_login_action").putExtra("type", "1"));
        idleUntil("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.equipment_login),
                ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // Passes when the notice is already gone, or when it is still showing but the user can't
        // cancel it.
        assertFalse(notice.isShowing() && shadowOf(notice).isCancelable());
    }
}
