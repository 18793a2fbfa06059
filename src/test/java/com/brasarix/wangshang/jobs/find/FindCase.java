package com.brasarix.wangshang.jobs.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasarix.wangshang.testing.AppTestCase;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the find-area tests: other users acting on the server, views by text. */
abstract class FindCase extends AppTestCase {

    /** Another user (password 123456): registered on the server (SMS code first); returns {token, id, phone}. */
    static String[] otherUser(String name) throws Exception {
        String phone = newPhone();
        call(null, "/api-user/api/smsSend", "login=" + phone + "&type=0");
        idleUntil("the SMS code", () -> smsCodeFor(phone) != null);
        String body = call(null, "/api-user/api/register", "username=" + phone + "&password=123456&smsCode="
                + smsCodeFor(phone));
        String token = find(body, "\"token\":\"([^\"]+)\"");
        call(token, "/api-user/api/account", "name=" + URLEncoder.encode(name, "UTF-8"));
        return new String[]{token, find(body, "\"id\":\"?(\\d+)"), phone};
    }

    /** The first user follows the second (as the app's follow button does). */
    static void follow(String[] fan, String[] user) throws Exception {
        call(fan[0], "/api-user/api/userfans/save", "userId=" + user[1] + "&fansId=" + fan[1] + "&type=1");
    }

    /** A post by the token's user (no fee, so shown at once); returns the server's answer. */
    static String post(String token, String form) throws Exception {
        return call(token, "/api-busscircle/distribution/addbuscircle", "imageUrl=&" + form);
    }

    static String call(String token, String path, String form) throws Exception {
        return serverPost(path, form, token);
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
