package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.pay.util.AlipayPlatform;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import gorden.rxbus2.RxBus;

/**
 * Wallet tests: a user with a name and avatar (so login leads to the main screen), whose balance is
 * filled on the stand-in server by a recharge that the test confirms as the payment platform would.
 */
public abstract class WalletTestCase extends AppTestCase {

    protected static final String PWD = "abc12345";

    /** Signs up a user named name with fen on the balance; returns the phone. */
    static String newUser(String name, long fen) throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, PWD, name);
        if (fen > 0) {
            fund(phone, fen);
        }
        return phone;
    }

    /** Puts fen on the user's balance by a recharge the payment platform confirms. */
    protected static void fund(String phone, long fen) throws Exception {
        confirmPaid(serverPost("/api-payment/pay/appRechargePay", "totalFee=" + fen + "&payType=1", token(phone)));
    }

    /** Tells the server, as the payment platform does, that the order in the order string is paid. */
    protected static void confirmPaid(String orderInfo) throws Exception {
        Matcher order = Pattern.compile("out_trade_no=(\\w+)").matcher(orderInfo);
        assertTrue("no order", order.find());
        serverPost("/api-payment/pay/notify", "out_trade_no=" + order.group(1) + "&trade_status=TRADE_SUCCESS", null);
    }

    /** Sets the user's pay password on the server, encrypted with the server's key as the app does. */
    protected static void setPayPassword(String phone, String pwd) throws Exception {
        serverPost("/api-payment/pay/pwd/save", "payPassword=" + encrypted(pwd), token(phone));
    }

    /** Whether the server takes pwd as the user's pay password. */
    static boolean payPasswordIs(String phone, String pwd) throws Exception {
        return serverPost("/api-payment/pay/pwd/validPwd", "payPassword=" + encrypted(pwd), token(phone)).contains("支付密码正确");
    }

    private static String encrypted(String text) throws Exception {
        byte[] key = Base64.getDecoder().decode(serverPost("/stub/rsa-public-key", "", null).trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))), "UTF-8");
    }

    /** Waits out the one-second throttle the screens put on repeated clicks of one view. */
    static void afterThrottle() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Types the password into the six-digit pay password dialog on show and confirms it. */
    protected static void enterPayPassword(String pwd) {
        idleUntil("the pay password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.trader_pwd_set_pwd_edittext) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.trader_pwd_set_pwd_edittext)).setText(pwd);
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    /** The balance the server holds for the user. */
    protected static String serverBalance(String phone) throws Exception {
        Matcher m = Pattern.compile("\"amount\":\"?([0-9.]+)").matcher(serverPost("/api-payment/pay/balance/get", "", token(phone)));
        assertTrue("no balance", m.find());
        return m.group(1);
    }

    /**
     * Screens a test leaves open are never destroyed, so they would stay on the (process-wide) bus
     * and answer the next test's payment codes: each test starts with an empty bus.
     */
    @Before
    @After
    public void unpaidAndBusCleared() throws Exception {
        AlipayPlatform.setPaid(false);
        java.lang.reflect.Field bus = RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs the user in and shows the main screen's "mine" tab once it shows the balance. */
    static MainActivity mineTab(String phone) {
        logIn(phone, PWD);
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = nextActivity(MainActivity.class);
        click(main, R.id.main_tab_mine);
        TextView money = main.findViewById(R.id.money_tv);
        idleUntil("the balance", () -> money.getText().toString().startsWith("￥"));
        return main;
    }

    /** A token of the user, for asking the server directly. */
    protected static String token(String phone) throws Exception {
        Matcher m = Pattern.compile("\"token\":\"([^\"]+)\"")
                .matcher(serverPost("/api-user/api/authenticate", "username=" + phone + "&password=" + PWD, null));
        assertTrue("no token", m.find());
        return m.group(1);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
