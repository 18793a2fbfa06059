/*
 * Tests login on LoginActiivty, each test starting signed out through AccountTestCase. A correct
 * login opens MainActivity with the red packet flag set and saves the credentials; the country
 * picker's first entry fills the code field; empty or wrong input is refused with a toast.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.ChooseCountryCodeActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.PrefsUtil;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A2: log in with mobile and password on LoginActiivty, with a country code chosen. */
public class LoginTest extends AccountTestCase {

    @Test
    public void logInWithMobileAndPasswordOpensMain() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "secret1", "张三");
        Activity login = logIn(phone, "secret1");
        // Login completes asynchronously, so the test waits until an activity start is queued.
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login asks the home screen to show the received red packet dialog.
        assertTrue(next.getBooleanExtra(MainActivity.EXTRA_SHOW_RECEIVED_RED_PACKET, false));
        assertTrue(login.isFinishing());
        assertTrue(PrefsUtil.isLogin());
        assertEquals(phone, PrefsUtil.getLoginMobile());
        // getLoginPwd returns the password exactly as typed.
        assertEquals("secret1", PrefsUtil.getLoginPwd());
    }

    @Test
    public void chosenCountryCodeIsShown() {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        click(login, R.id.choose_country_rl);
        // The picker is opened for a result; its queued intent is taken from the login screen to
        // build the picker.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        ChooseCountryCodeActivity choose = Robolectric.buildActivity(ChooseCountryCodeActivity.class, request.intent)
                .setup().get();
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        idleUntil("the country list", () -> list.getChildCount() > 0);
        // Picks the first entry, which the assertion below expects to be +60.
        list.getChildAt(0).findViewById(R.id.country_code_ll).performClick();
        assertTrue(choose.isFinishing());
        // Feeds the picker's result code and intent back to the login screen by hand.
        shadowOf(login).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("+60", ((TextView) login.findViewById(R.id.country_code_tv)).getText().toString());
    }

    @Test
    public void emptyOrWrongInputIsRefused() throws Exception {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_et);
        EditText password = login.findViewById(R.id.password_et);
        click(login, R.id.submit_btn);
        assertEquals(login.getString(R.string.text_hint_login_phone), ShadowToast.getTextOfLatestToast());
        // The phone field drops spaces as they are typed, leaving only the digits.
        phone.setText("139 0000 0000");
        assertEquals("13900000000", phone.getText().toString());
        click(login, R.id.submit_btn);
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        String known = newPhone();
        signUp(known, "secret1");
        phone.setText(known);
        password.setText("wrong-1");
        click(login, R.id.submit_btn);
        // The server refusal arrives asynchronously, so the test waits for its toast and then
        // checks that no session was created.
        idleUntil("the refusal", () -> login.getString(R.string.account_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!UserSession.isLoggedIn());
    }
}
