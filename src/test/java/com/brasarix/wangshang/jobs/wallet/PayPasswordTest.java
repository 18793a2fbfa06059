/*
 * Exercises the pay password screens reached from settings and account safety against the server.
 * The first test sets a password through the SMS-code screen, changes it on the change screen, and
 * resets it again by SMS, checking each result with the server's validation endpoint. The second
 * test checks the toasts for a missing code, a short password, a wrong code, mismatched new
 * passwords and a wrong old password, then confirms the stored password is still 123456. The
 * helpers share one pattern: click, wait until the app has started the next screen after its
 * server check, then type and submit.
 */
package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.module.Mine.SettingPayPwdActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSafeActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C17: set, change and reset the pay password from settings > account safety. */
public class PayPasswordTest extends WalletTestCase {

    @Test
    public void setChangeAndResetThePayPassword() throws Exception {
        String phone = newUser("密码甲", 0);
        SystemSafeActivity safe = safeScreen(phone);

        // The current SMS code is captured before the click so that savePwd can wait for a
        // different code, the one sent when the screen opens.
        String code = smsCodeFor(phone);
        // With no pay password yet, this button leads to the SMS-code screen; once a password is
        // set, the same button leads to the change screen.
        click(safe, R.id.modify_pay_psw);
        SavePayPwdActivity save = savePwd(phone, code, "123456");
        idleUntil("the password set", save::isFinishing);
        assertTrue(payPasswordIs(phone, "123456"));

        // A second click on the same view within a second would be swallowed by the screens' click
        // throttle.
        afterThrottle();
        click(safe, R.id.modify_pay_psw);
        SettingPayPwdActivity change = openedAfterCheck(SettingPayPwdActivity.class);
        change(change, "123456", "234567", "234567");
        idleUntil("the change", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(payPasswordIs(phone, "234567"));

        // The reset clicks a different view from the last click, so no throttle wait is needed
        // here.
        code = smsCodeFor(phone);
        click(safe, R.id.forget_pay_psw);
        SavePayPwdActivity reset = savePwd(phone, code, "345678");
        idleUntil("the reset", reset::isFinishing);
        assertTrue(payPasswordIs(phone, "345678"));
    }

    @Test
    public void payPasswordScreensRefuseBadInput() throws Exception {
        String phone = newUser("密码乙", 0);
        setPayPassword(phone, "123456");
        SystemSafeActivity safe = safeScreen(phone);

        click(safe, R.id.forget_pay_psw);
        // The code is read after the click but before the new code arrives; the wait below ends
        // only once the screen's code has replaced it.
        String before = smsCodeFor(phone);
        SavePayPwdActivity reset = nextActivity(SavePayPwdActivity.class);
        idleUntil("a new SMS code", () -> !smsCodeFor(phone).equals(before));
        click(reset, R.id.submit_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Appending 0 to the real code gives a wrong code that still passes the empty check, so
        // the next toast is about the five-digit password.
        type(reset, R.id.sms_code_et, smsCodeFor(phone) + "0");
        type(reset, R.id.password_et, "12345");
        click(reset, R.id.submit_btn);
        assertEquals("密码须为6位数字", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password_et, "345678");
        click(reset, R.id.submit_btn);
        // Only the server can detect a wrong code, so this toast arrives asynchronously and needs
        // idleUntil, unlike the local checks above.
        idleUntil("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        click(safe, R.id.modify_pay_psw);
        SettingPayPwdActivity change = openedAfterCheck(SettingPayPwdActivity.class);
        // The screen itself catches mismatched new passwords, so the toast can be read right after
        // change idles the main looper.
        change(change, "123456", "234567", "234568");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        afterThrottle();
        change(change, "111111", "234567", "234567");
        idleUntil("the wrong password refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt changed the stored password.
        assertTrue(payPasswordIs(phone, "123456"));
    }

    private static SystemSafeActivity safeScreen(String phone) {
        click(mineTab(phone), R.id.mine_setting_ly);
        click(nextActivity(SystemSettingActivity.class), R.id.setting_safe);
        return nextActivity(SystemSafeActivity.class);
    }

    /**
     * Waits for any started activity rather than one of type T, then leaves the type check to
     * nextActivity.
     */
    private static <T extends android.app.Activity> T openedAfterCheck(Class<T> type) {
        idleUntil("the pay password check", () -> org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextActivity(type);
    }

    /** The SMS-code screen: it sends a code on opening; types that code and the new password. */
    private static SavePayPwdActivity savePwd(String phone, String before, String pwd) {
        SavePayPwdActivity save = openedAfterCheck(SavePayPwdActivity.class);
        // Waits for a code different from before; null is skipped because a new user may have no
        // code yet.
        idleUntil("a new SMS code", () -> smsCodeFor(phone) != null && !smsCodeFor(phone).equals(before));
        type(save, R.id.sms_code_et, smsCodeFor(phone));
        type(save, R.id.password_et, pwd);
        click(save, R.id.submit_btn);
        return save;
    }

    private static void change(SettingPayPwdActivity change, String old, String pwd, String again) {
        type(change, R.id.set_first_psw, old);
        type(change, R.id.set_new_psw, pwd);
        type(change, R.id.set_again_psw, again);
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        // Runs the main looper's queued tasks so that toasts from the submit are posted before the
        // caller reads them.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
