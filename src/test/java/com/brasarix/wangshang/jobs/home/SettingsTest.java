/*
 * Tests the password change screen through its three fields and the title bar's right action. The
 * submit helper fills the fields, taps the action and advances the main looper by two seconds. One
 * test refuses a wrong current password and then reaches the screen through settings and safety to
 * change it. It checks that the login screen is started and that the server accepts the new
 * password. The other test checks three input refusals, each on a newly built screen.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.Mine.SettingPasswordActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSafeActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.widget.Titlebar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B11: settings; the login password is changed through settings -> safety. */
public class SettingsTest extends AppTestCase {

    /**
     * Account signed up and logged in before each test.
     */
    private String phone;

    @Before
    public void loggedIn() throws Exception {
        phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Clears what the login started, so the login screen started by a change is the only
        // recorded activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void changedPasswordLogsOutAndIsTheNewLogin() throws Exception {
        // the server checks the current password before it takes the new one
        submit(open(), "abc124", "xyz789", "xyz789");
        // The refusal of abc124 arrives as a toast after submit has returned, so it is polled.
        idleUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        click(settings, R.id.setting_safe);
        SystemSafeActivity safe = nextActivity(SystemSafeActivity.class);
        click(safe, R.id.safe_psw);
        SettingPasswordActivity pwd = nextActivity(SettingPasswordActivity.class);
        submit(pwd, "abc123", "xyz789", "xyz789");
        idleUntil("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the login screen is started. The test waits for that start, then
        // takes it to check its class.
        idleUntil("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActiivty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A direct authenticate call whose reply holds a token shows the server now accepts
        // xyz789.
        assertTrue(serverPost("/api-user/api/authenticate", "username=" + phone + "&password=xyz789", null).contains("\"token\""));
    }

    @Test
    public void newPasswordIsChecked() {
        // a new screen each time: the button takes one tap a second
        submit(open(), "", "xyz789", "xyz789");
        assertEquals("请填写原始密码", ShadowToast.getTextOfLatestToast());
        // The repeat xyz788 fails the match check. Three characters, xyz, pass the match but fail
        // the format rule.
        submit(open(), "abc123", "xyz789", "xyz788");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        submit(open(), "abc123", "xyz", "xyz");
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());
    }

    private static SettingPasswordActivity open() {
        return Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
    }

    private static void submit(SettingPasswordActivity pwd, String old, String now, String again) {
        ((EditText) pwd.findViewById(R.id.set_first_psw)).setText(old);
        ((EditText) pwd.findViewById(R.id.set_new_psw)).setText(now);
        ((EditText) pwd.findViewById(R.id.set_again_psw)).setText(again);
        ((Titlebar) pwd.findViewById(R.id.title_bar)).getTvRight().performClick();
        // Advancing the main looper by two seconds runs delayed work, so the toast can be read
        // right after submit returns, and it is longer than the one-tap-a-second limit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
