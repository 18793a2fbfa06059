/*
 * Starts a WeChat login through ThirdPartyLoginHelper on a set-up login screen. It checks that the
 * attempt ends with the screen's toast for the platform being unavailable, and that the listener
 * never receives data.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.module.login.ThirdPartyLoginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;

/** A4: third-party login from the login screen; the sign-in stand-in has no platform, and the screen says so. */
public class ThirdPartyLoginTest extends AccountTestCase {

    @Test
    public void weChatLoginReportsThePlatformNotAvailable() {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        // A one-element array lets the lambda record what it receives, since a captured local must
        // be effectively final.
        final HashMap<?, ?>[] got = new HashMap<?, ?>[1];
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper();
        helper.setPlatformName(Wechat.NAME);
        helper.setListener((platform, data) -> {
            got[0] = data;
            return true;
        });
        helper.login(login);
        // Waits for any toast, then asserts its exact text.
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        // Still null means the listener was never called with data.
        assertNull(got[0]);
    }
}
