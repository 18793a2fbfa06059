/*
 * Sends three messages to a friend through the IM SDK and finds them from the search-all screen,
 * then looks up a newly registered number through the same screen. Two of the messages hold 报价 and
 * one does not, so one chat record is expected, and its detail screen must list both matching
 * messages. Tapping the lookup row with a stranger's number opens his profile with the name and
 * avatar the server holds.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.im.SearchAllActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.main.activity.GlobalSearchDetailActivity2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * G35: searching all finds the chat records holding the words, and opens the matching messages; a
 * number finds its registered user.
 */
public class SearchAllTest extends AppTestCase {

    @Test
    public void wordsFindTheChatAndItsMessages() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        signUpWithProfile(me, "abc123", "张三");
        logIn(me, "abc123");
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        MsgService msgs = NIMClient.getService(MsgService.class);
        // The false argument is sendMessage's resend flag, so each text goes out as a new message.
        msgs.sendMessage(MessageBuilder.createTextMessage(friend, SessionTypeEnum.P2P, "今天的报价是多少"), false);
        msgs.sendMessage(MessageBuilder.createTextMessage(friend, SessionTypeEnum.P2P, "晚点发你"), false);
        msgs.sendMessage(MessageBuilder.createTextMessage(friend, SessionTypeEnum.P2P, "报价单收到了"), false);
        // Waits until all three messages are stored locally, so the search can find them.
        idleUntil("the messages sent", () -> msgs.querySessionMessagesBlock(friend, SessionTypeEnum.P2P, 0).size() == 3);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip what the login started
        }

        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("报价");
        // the row that looks a user up by the typed number shows while there is search text
        assertEquals(true, search.findViewById(R.id.search_type_ll).isShown());
        RecyclerView records = search.findViewById(R.id.chat_record_rv);
        // Checks both the adapter's single item and the single row laid out, since the click below
        // needs a real child view.
        idleUntil("the chat record", () -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        GlobalSearchDetailActivity2 detail = nextActivity(GlobalSearchDetailActivity2.class);
        View found = findText(detail.getWindow().getDecorView(), "报价单收到了");
        assertEquals(true, found != null && findText(detail.getWindow().getDecorView(), "今天的报价是多少") != null);

        // a number registered on the server but never met on this device is found, with his name and avatar
        String stranger = newPhone();
        // The stranger is registered only on the server, so this device has never seen him.
        signUpWithProfile(stranger, "abc123", "李老板");
        ((EditText) search.findViewById(R.id.search_et)).setText(stranger);
        search.findViewById(R.id.search_type_ll).performClick();
        UserProfileActivity profile = nextActivity(UserProfileActivity.class);
        assertEquals(true, findText(profile.getWindow().getDecorView(), "李老板") != null);
        // The avatar is read through the UI kit's user info provider, so it must have come from
        // the server for a user this device never met.
        assertEquals(true, NimUIKit.getUserInfoProvider().getUserInfo(stranger).getAvatar().endsWith("avatar.png"));
    }
}
