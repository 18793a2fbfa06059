package com.brasarix.wangshang.jobs.circle;

import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.testing.AppTestCase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Circle tests: a logged-in user, and posts put on the stand-in server in that user's name. */
abstract class CircleTestCase extends AppTestCase {

    /** Signs up a new user with a name and avatar and logs in through the login screen; returns the phone. */
    static String loggedIn() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc12345", "店主");
        logIn(phone, "abc12345");
        return phone;
    }

    /** As loggedIn, for a user with a position (publishing asks for one). */
    static String loggedInWithPosition() throws Exception {
        String phone = newPhone();
        serverPost("/api-user/api/account", "latitude=30.27&longitude=120.15", signUpWithProfile(phone, "abc12345", "店主"));
        logIn(phone, "abc12345");
        return phone;
    }

    /** The stand-in server's answer to a GET (as the logged-in user, if any). */
    static String get(String path) throws Exception {
        return send("GET", path, null);
    }

    /** Publishes a free post as the logged-in user; returns the server's answer. */
    static String publish(String form) throws Exception {
        return send("POST", "/api-busscircle/distribution/addbuscircle", form);
    }

    private static String send(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        String authorization = UserSession.getAuthorizationHeader();
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.disconnect();
        return answer;
    }
}
