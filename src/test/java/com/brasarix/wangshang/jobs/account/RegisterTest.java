/*
 * Covers the newer account flow that starts on LoginActiivty. askCodeToRegister switches the login
 * screen to register mode, submits a number and returns the RegisterVertifyCodeActiivty it opens.
 * enter fills in the code and password on that screen and submits. The same code screen also
 * finishes the forgotten-password path from ForgetPasswordActiivty. Tests check UserSession, the
 * password saved in PrefsUtil, and the toasts for refused input.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.ForgetPasswordActiivty;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.module.login.RegisterVertifyCodeActiivty;
import com.brasarix.wangshang.ui.module.user.EditUserInfoActiivty;
import com.brasarix.wangshang.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A3: register with an SMS code from LoginActiivty, and reset a forgotten password. */
public class RegisterTest extends AccountTestCase {

    /** Asks for a code on the login screen's register mode; returns the code screen it opens. */
    private static RegisterVertifyCodeActiivty askCodeToRegister(String phone) {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        // register_tv switches the same screen into register mode before the number is typed.
        click(login, R.id.register_tv);
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        click(login, R.id.submit_btn);
        // The login screen finishes once the code is sent and the code screen is started.
        idleUntil("the code screen", () -> login.isFinishing());
        RegisterVertifyCodeActiivty code = nextActivity(RegisterVertifyCodeActiivty.class);
        // The request must have recorded an SMS code for the number, which the tests then type.
        assertNotNull(smsCodeFor(phone));
        return code;
    }

    private static void enter(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.sms_code_et)).setText(code);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        // The code screen uses the same submit_btn id as the login screen.
        click(screen, R.id.submit_btn);
    }

    @Test
    public void registerWithSmsCodeLeadsToProfileEditing() {
        String phone = newPhone();
        RegisterVertifyCodeActiivty screen = askCodeToRegister(phone);
        enter(screen, smsCodeFor(phone), "secret1");
        idleUntil("the registration", () -> screen.isFinishing());
        // nextActivity asserts that the next started activity is the profile editor.
        nextActivity(EditUserInfoActiivty.class);
        assertEquals(phone, UserSession.getAccount());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void shortPasswordAndWrongCodeAreRefused() {
        String phone = newPhone();
        RegisterVertifyCodeActiivty screen = askCodeToRegister(phone);
        String code = smsCodeFor(phone);
        // A five-character password is refused on the screen itself, so its toast is checked
        // straight away.
        enter(screen, code, "12345");
        assertEquals(screen.getString(R.string.toast_error_register_password), ShadowToast.getTextOfLatestToast());
        // An empty code with a valid password is likewise refused locally with the empty-code
        // toast.
        enter(screen, "", "secret1");
        assertEquals(screen.getString(R.string.toast_error_phone_code_empty), ShadowToast.getTextOfLatestToast());
        // Only the first digit changes, so the wrong code keeps the real code's length: "482913"
        // becomes "982913" and "912345" becomes "112345".
        String wrong = (code.charAt(0) == '9' ? "1" : "9") + code.substring(1);
        enter(screen, wrong, "secret1");
        // A wrong code needs the server's answer, so here the test waits for its toast.
        idleUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertTrue(!UserSession.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = newPhone();
        // signUp creates the account whose password is reset below.
        signUp(phone, "secret1");
        ForgetPasswordActiivty forget = Robolectric.buildActivity(ForgetPasswordActiivty.class).setup().get();
        ((EditText) forget.findViewById(R.id.phone_et)).setText(phone);
        click(forget, R.id.submit_btn);
        // The forgotten-password screen finishes once it has started the code screen.
        idleUntil("the code screen", () -> forget.isFinishing());
        RegisterVertifyCodeActiivty screen = nextActivity(RegisterVertifyCodeActiivty.class);
        // On the reset path, the password passed to enter becomes the new password.
        enter(screen, smsCodeFor(phone), "newpass2");
        idleUntil("the reset", () -> screen.isFinishing());
        assertEquals(screen.getString(R.string.password_set_success), ShadowToast.getTextOfLatestToast());
        // The reset also stores the new password locally.
        assertEquals("newpass2", PrefsUtil.getLoginPwd());
        logIn(phone, "newpass2");
        assertEquals(phone, UserSession.getAccount());
    }
}
