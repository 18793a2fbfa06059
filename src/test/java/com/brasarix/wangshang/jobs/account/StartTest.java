package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.module.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A1: the splash routes on after its 3 s. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutSavedLoginSplashRoutesToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil("the splash to route", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActiivty.class.getName(), next.getComponent().getClassName());
    }
}
