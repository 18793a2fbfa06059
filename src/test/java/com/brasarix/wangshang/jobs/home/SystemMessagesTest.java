/*
 * Checks that when one user follows another, the followed user's settings screen shows an unread
 * count of 1 and the system message list shows a new-fan notice from the follower. The test signs
 * up two users, reads the first user's id and the second user's token from their authenticate
 * responses, and posts the follow as the second user. It then logs in as the first user and walks
 * from settings to the message list, where opening the list must also hide the unread label.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.module.Mine.systemmessage.MsgListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** B13: settings show the unread count and the system message list shows the server's messages. */
public class SystemMessagesTest extends AppTestCase {

    @Test
    public void newFanMessageIsCountedAndListed() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        // The id is pulled from the raw authenticate JSON with a regex, and find() must succeed
        // before group(1) is read below, which the assertTrue checks.
        Matcher id = Pattern.compile("\"id\":(\\d+)")
                .matcher(serverPost("/api-user/api/authenticate", "username=" + phone + "&password=abc123", null));
        assertTrue(id.find());
        String fan = newPhone();
        signUpWithProfile(fan, "abc123", "王五");
        Matcher token = Pattern.compile("\"token\":\"([^\"]+)\"")
                .matcher(serverPost("/api-user/api/authenticate", "username=" + fan + "&password=abc123", null));
        assertTrue(token.find());
        // The follow is made with the fan's token toward the first user's id, so the message
        // belongs to the first user.
        serverPost("/api-user/api/userfans/save", "userId=" + id.group(1) + "&type=1", token.group(1));

        logIn(phone, "abc123");
        // Clears the activities the login queued, so nextActivity after the click below returns
        // the message list rather than a screen the login started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        TextView unread = settings.findViewById(R.id.msg_label);
        // The count arrives asynchronously, so the looper is idled until the label is both visible
        // and non-empty before its text is read.
        idleUntil("the unread count", () -> unread.getVisibility() == View.VISIBLE && unread.length() > 0);
        assertEquals("1", unread.getText().toString());

        click(settings, R.id.setting_system_info);
        MsgListActivity list = nextActivity(MsgListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        idleUntil("the messages", () -> rows.getAdapter().getItemCount() > 0);
        // Robolectric does not lay out the RecyclerView by itself; measuring it and laying it out
        // at 360 by 640 makes the adapter bind rows, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        View row = rows.getChildAt(0);
        assertEquals("新的粉丝", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("王五 关注了你", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("系统通知", ((TextView) row.findViewById(R.id.them_tv)).getText().toString());
        // Rechecks the settings screen's own label: opening the list is expected to mark the
        // message read and hide the count there.
        assertEquals(View.GONE, unread.getVisibility());
    }
}
