/*
 * Checks where SplashActivity routes: to the login screen without a saved login, to MainActivity
 * with one. splashRoute sets up the splash and waits, without moving the clock, for any renewal of
 * a saved login. It then waits for the splash's next activity and returns that Intent. The two
 * saved-login tests differ only in the recorded login time: now, or two days back.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.module.main.SplashActivity;
import com.brasarix.wangshang.util.PrefsUtil;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A1: the splash routes on after its 3 s; an older saved login is renewed first. */
public class StartTest extends AccountTestCase {

    private static Intent splashRoute() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // an older login is renewed before the splash's 3 s pass: wait for the server without moving the clock
        for (int i = 0; i < 200 && PrefsUtil.isLogin() && !UserSession.isLoggedIn()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            // Runs the main-looper tasks already due; the sleep gives server replies from other
            // threads time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption isn't lost; the loop simply goes
                // on.
                Thread.currentThread().interrupt();
            }
        }
        // peek leaves the routing Intent queued for the get on the next line.
        idleUntil("the splash to route", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginSplashRoutesToLogin() {
        assertEquals(LoginActiivty.class.getName(), splashRoute().getComponent().getClassName());
    }

    /** A new process within a day of the login has no session yet: it is renewed too. */
    @Test
    public void freshSavedLoginGoesToMainWithItsTabs() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        // The saved password matches the one signed up with, so the renewal can log in with it.
        PrefsUtil.saveLoginCredentials(phone, "secret1", "old-token");
        PrefsUtil.setLogin(true);
        // Records the current time as the login time, so this saved login counts as fresh.
        PrefsUtil.recordLoginTime();
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());
        assertEquals(phone, UserSession.getAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen opens on its first tab, and that tab's fragment must be visible.
        assertEquals(0, main.getCurrentTab());
        assertTrue(main.getTabFragment(0).isVisible());
    }

    @Test
    public void olderSavedLoginIsRenewedThroughAuthenticate() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        PrefsUtil.saveLoginCredentials(phone, "secret1", "old-token");
        PrefsUtil.setLogin(true);
        // Sets the last login 2 days back: 2 × 24 × 3600 × 1000 = 172,800,000 ms before now. The L
        // makes the product long arithmetic.
        PrefsUtil.getInstance().putValue(PrefsUtil.KEY_LAST_LOGIN_ELAPSED_TIME,
                SystemClock.elapsedRealtime() - 2 * 24 * 3600 * 1000L);
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());
        assertEquals(phone, UserSession.getAccount());
        // Renewal through authenticate must leave a live session, not only the saved account.
        assertTrue(UserSession.isLoggedIn());
    }
}
