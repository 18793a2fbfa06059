package com.brasarix.wangshang.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.http.ServerRedirect;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Base of the job tests: the app runs under Robolectric from its manifest (WSApplication), pointed
 * by the wangshang.server setting at the stand-in server, which each test class starts in-process
 * on a free port. The server's console (where it prints SMS codes) is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {

    protected static int port;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static final AtomicInteger phones = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        PrintStream out = System.out;
        if (!(out instanceof Tee)) {
            System.setOut(new Tee(out));
        }
        port = StubServer.start(0);
        System.setProperty(ServerRedirect.PROPERTY, "http://127.0.0.1:" + port);
    }

    /** The object-store client is static: one left by an earlier test class points at that class's server. */
    @Before
    public void noObjectStoreClient() {
        UserSession.setOssClient(null);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop(port);
    }

    /** A mobile number no other test of this run has used. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones.incrementAndGet()) % 100000000L);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, up to 15 s. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The last SMS code the stand-in server sent to the phone (read from its console). */
    protected static String smsCodeFor(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{4,6})")
                .matcher(new String(console.toByteArray(), StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Creates an account on the stand-in server through its register endpoint (SMS code first). */
    protected static void signUp(String phone, String password) throws Exception {
        post("/api-user/api/smsSend", "login=" + phone + "&type=0");
        idleUntil("the SMS code", () -> smsCodeFor(phone) != null);
        post("/api-user/api/register", "username=" + phone + "&password=" + password + "&smsCode=" + smsCodeFor(phone)
                + "&latitude=0&longitude=0");
    }

    /**
     * Creates an account that has a name and an avatar (set through the server's account endpoint),
     * so that logging in leads straight to MainActivity; returns the account's token.
     */
    protected static String signUpWithProfile(String phone, String password, String name) throws Exception {
        signUp(phone, password);
        Matcher m = Pattern.compile("\"token\":\"([^\"]+)\"")
                .matcher(serverPost("/api-user/api/authenticate", "username=" + phone + "&password=" + password, null));
        assertTrue("no token", m.find());
        serverPost("/api-user/api/account", "name=" + java.net.URLEncoder.encode(name, "UTF-8")
                + "&imageUrl=avatar.png", m.group(1));
        return m.group(1);
    }

    private static void post(String path, String form) throws Exception {
        serverPost(path, form, null);
    }

    /** Posts a form to the stand-in server (as the user of the token, when given); returns its answer. */
    protected static String serverPost(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.disconnect();
        return answer;
    }

    /** Logs in through the login screen, as a user does; returns the screen it leads to. */
    protected static Activity logIn(String phone, String password) {
        // the session is static: an earlier test's login would otherwise end the wait at once
        UserSession.setUser(null);
        UserSession.setToken(null);
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.submit_btn).performClick();
        idleUntil("the login", UserSession::isLoggedIn);
        return login;
    }

    /** Starts the next activity that the given one started. */
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent().getClassName(),
                type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The host's position: the last known location that the device's LocationManager reports. */
    protected static void devicePosition(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** An account with that name whose address (as the certification form gives it) and position the server keeps: its map service knows that address there. */
    protected static void addressAt(String name, String address, double latitude, double longitude) throws Exception {
        serverPost("/api-user/api/account", "locationName=" + java.net.URLEncoder.encode(address, "UTF-8")
                + "&latitude=" + latitude + "&longitude=" + longitude, signUpWithProfile(newPhone(), "abc12345", name));
    }

    /** The first TextView under root whose text is the given text, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Tee extends PrintStream {
        Tee(OutputStream original) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    console.write(b, off, len);
                }
            }, true);
            this.original = (PrintStream) original;
        }

        private final PrintStream original;

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            original.write(buf, off, len);
        }
    }
}
