/*
 * Exercises the older account screens, each started through an explicit Intent naming its class.
 * Register and reset type a number and move focus away so the screen checks it with the server.
 * They then request an SMS code, read it back with smsCodeFor, submit, and end with oldLogIn.
 * oldLogIn expects MainActivity next and the account saved in Preferences. The type and
 * leaveNumber helpers fill EditTexts and move focus, and toast builds an idleUntil condition on
 * the latest toast text.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.PrefsUtil;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nim.wangshang.ws.login.WsForgetPswActivity;
import com.netease.nim.wangshang.ws.login.WsLoginActivity;
import com.netease.nim.wangshang.ws.login.WsRegisterActivity;
import com.netease.nim.wangshang.ws.setting.WsSettingActivity;

import org.junit.Test;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A7: the old account screens over the protobuf API; nothing in the app starts them, they are
 * started by an Intent as the manifest registers them.
 */
public class OldAccountScreensTest extends AccountTestCase {

    /**
     * setup() runs the activity through its lifecycle until it is resumed and visible, so its
     * views can be found and clicked at once.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The view with that id must be an EditText; any other view type throws ClassCastException
     * here.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The user types the number and moves on: the screen asks the server about it. */
    private static void leaveNumber(Activity screen, int numberId, int nextId, String phone, BooleanSupplier answered) {
        type(screen, numberId, phone);
        // Focus goes to the number field and then away to the next field; the move away is what
        // makes the screen ask the server, so both requests are needed.
        screen.findViewById(numberId).requestFocus();
        screen.findViewById(nextId).requestFocus();
        // answered is whatever the caller expects once the server replies, such as a toast or the
        // progress dialog closing.
        idleUntil("the number check", answered);
    }

    private static BooleanSupplier toast(String text) {
        // Calls equals on the expected text, so a null latest toast yields false rather than a
        // NullPointerException.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void oldLogIn(String phone, String password) {
        WsLoginActivity login = start(WsLoginActivity.class);
        type(login, R.id.et_user_name_login, phone);
        type(login, R.id.et_user_psw_login, password);
        click(login, R.id.bt_login);
        // The login screen finishes only when the server accepts; the next started activity must
        // then be the main screen.
        idleUntil("the old login", () -> login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The old screens keep the account in Preferences, which is what this checks, not
        // PrefsUtil.
        assertEquals(phone, Preferences.getUserAccount());
    }

    @Test
    public void registerWithCodeThenLogIn() {
        String phone = newPhone();
        WsRegisterActivity register = start(WsRegisterActivity.class);
        // A fresh number from newPhone has no account, so the wait ends on this toast;
        // badInputIsRefused waits on the other toast given for a signed-up number.
        leaveNumber(register, R.id.et_num_register, R.id.et_psw_register, phone, toast("该手机号未被注册，可以使用！！！！"));
        click(register, R.id.tv_code_register);
        idleUntil("the SMS code", () -> smsCodeFor(phone) != null);
        type(register, R.id.et_psw_register, "secret1");
        type(register, R.id.et_psw_sure_register, "secret1");
        // The code is read again after the wait, so the value typed is the one just sent.
        type(register, R.id.et_code_register, smsCodeFor(phone));
        click(register, R.id.bt_register);
        idleUntil("the registration", () -> register.isFinishing());
        oldLogIn(phone, "secret1");
    }

    @Test
    public void forgottenPasswordIsResetWithCode() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        // signUp already sent a code to this number; keeping it lets the wait below tell the reset
        // code from the old one.
        String signUpCode = smsCodeFor(phone);
        WsForgetPswActivity forget = start(WsForgetPswActivity.class);
        // Here the number check shows a dialog, and the check counts as answered when the latest
        // dialog is no longer showing.
        leaveNumber(forget, R.id.et_user_name_forgetpsw, R.id.et_code_forgetpsw, phone, () -> !ShadowDialog.getLatestDialog().isShowing());
        click(forget, R.id.tv_getcode_forgetpsw);
        // The stored code changing from the sign-up code shows the reset code has arrived.
        idleUntil("the SMS code", () -> !signUpCode.equals(smsCodeFor(phone)));
        type(forget, R.id.et_code_forgetpsw, smsCodeFor(phone));
        type(forget, R.id.et_psw_forgetpsw, "newpass2");
        type(forget, R.id.et_psw_sure_forgetpsw, "newpass2");
        click(forget, R.id.bt_sure_forget);
        idleUntil("the reset", () -> forget.isFinishing());
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        oldLogIn(phone, "newpass2");
    }

    @Test
    public void badInputIsRefused() throws Exception {
        WsLoginActivity login = start(WsLoginActivity.class);
        // "12345" is refused on the screen itself before any request, so the toast is asserted at
        // once without waiting.
        type(login, R.id.et_user_name_login, "12345");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.register_account_tip), ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        signUp(phone, "secret1");
        type(login, R.id.et_user_name_login, phone);
        type(login, R.id.et_user_psw_login, "wrong12");
        click(login, R.id.bt_login);
        // A wrong password needs a server round trip, so here the test waits for the failure
        // toast.
        idleUntil("the refusal", () -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        WsRegisterActivity register = start(WsRegisterActivity.class);
        // The same number, now signed up, makes the register screen's check answer with its toast
        // for a taken number.
        leaveNumber(register, R.id.et_num_register, R.id.et_psw_register, phone, toast("该手机号已被注册，请重新输入！！！！"));
    }

    @Test
    public void settingsChangeUserReturnsToLogin() {
        // Only the saved flag is set; no server account is involved in changing user.
        PrefsUtil.setLogin(true);
        WsSettingActivity settings = start(WsSettingActivity.class);
        click(settings, R.id.logout_user_ws_setting);
        // The screen finishes synchronously on the click, so no wait is needed before the checks.
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActiivty.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsUtil.isLogin());
    }
}
