/*
 * Sends the app's own message kinds from an open chat and checks how they are shown. openChat
 * signs up two users, logs in the first and makes them IM friends. It then drains started
 * activities and opens the P2P chat. Card tests feed a picked account back as an activity result
 * and confirm a dialog. The file test drives FileBrowserActivity and hands its result back to the
 * chat. The last test checks the red-packet dialog the home screen shows after login. Messages are
 * found in the view tree with findText or read from MsgService.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import com.netease.nim.wangshang.chat.file.browser.FileBrowserActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** G33: the app's own chat messages, sent from the chat's "+" actions and shown by their view holders. */
public class ChatMessagesTest extends AppTestCase {

    /** Logs in a new user and opens the chat with another new user (李四); returns the chat. */
    static MessageActivity openChat(String me, String other) throws Exception {
        signUpWithProfile(me, "abc123", "张三");
        signUpWithProfile(other, "abc123", "李四");
        // The returned login activity serves as the context for starting the chat.
        Activity login = logIn(me, "abc123");
        // Friend calls need the IM login to be complete first.
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        // the friendship itself comes from the IM side (both accepted)
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(other, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> NIMClient.getService(FriendService.class).isMyFriend(other));
        // Takes queued started activities until none are left, so nextActivity below reads the
        // chat and nothing the login started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip what the login started
        }
        SessionHelper.startP2PSession(login, other);
        return nextActivity(MessageActivity.class);
    }

    @Test
    public void cardOfAContactIsSentAndShownInTheChat() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        MessageActivity chat = openChat(me, friend);
        View root = chat.getWindow().getDecorView();
        // The chat's "+" action labelled with the business_card string starts the contact picker.
        findText(root, chat.getString(R.string.business_card)).performClick();

        // Null here means the picker was never started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the contact picker", pick);
        // Answers the picker as if one account was chosen, under the RESULT_DATA key.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Collections.singletonList(friend))));
        // After the pick, a confirmation dialog with a note field appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.msg_et)).setText("认识一下");
        dialog.findViewById(R.id.confirm_tv).performClick();
        // with a note, the card is followed by the note as a text message

        idleUntil("the card in the chat", () -> findText(root, "认识一下") != null);
        // the card's view holder shows the contact's account
        assertEquals(friend, ((TextView) chat.findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void cardOfAnAccountWithoutProfileIsSentUnderItsAccount() throws Exception {
        MessageActivity chat = openChat(newPhone(), newPhone());
        String stranger = newPhone(); // never signed up: no profile is known
        View root = chat.getWindow().getDecorView();
        findText(root, chat.getString(R.string.business_card)).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Collections.singletonList(stranger))));
        // Confirming without a note sends the card alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();

        // The card's holder shows number_tv even for an account with no profile.
        idleUntil("the card in the chat", () -> chat.findViewById(R.id.number_tv) != null);
        assertEquals(stranger, ((TextView) chat.findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void fileChosenInTheBrowserIsSentToTheChat() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        MessageActivity chat = openChat(me, friend);
        // Read permission lets the browser list the storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "报价单.pdf");
        // Three bytes, so the browser lists the file with "(3B)".
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        View root = chat.getWindow().getDecorView();
        findText(root, chat.getString(R.string.input_panel_file)).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The browser is built from the Intent the chat started it with.
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
        // the source sheet opens first: the phone's storage
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_tv).performClick();
        // A row reads as the name, two spaces, and the byte size in brackets.
        idleUntil("the file listed", () -> findText(browser.getWindow().getDecorView(), "报价单.pdf  (3B)") != null);
        View row = findText(browser.getWindow().getDecorView(), "报价单.pdf  (3B)");
        // The row's direct parent must be the ListView; performItemClick needs the row and its
        // position.
        ListView files = (ListView) row.getParent();
        files.performItemClick(row, files.getPositionForView(row), 0);
        // Picking a file sets a result and finishes the browser.
        assertTrue(browser.isFinishing());
        // Hands the browser's result code and Intent back to the chat as the picker's result.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        idleUntil("the file in the chat", () -> findText(((ViewGroup) root), "报价单.pdf") != null);
        // Reads the newest message in the P2P session with the friend (limit 1).
        IMMessage sent = NIMClient.getService(MsgService.class).querySessionMessagesBlock(friend, SessionTypeEnum.P2P, 1).get(0);
        assertEquals(AttachStatusEnum.transferred, sent.getAttachStatus());
        assertEquals(Uri.fromFile(file).toString(), ((FileAttachment) sent.getAttachment()).getUrl());
    }

    /**
     * Returns the first showing dialog, in shown order, that holds money_tv, or null when none is
     * showing yet.
     */
    private static Dialog redPacket() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.money_tv) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void loginOpensTheHomeWithTheReceivedRedPacket() throws Exception {
        String me = newPhone();
        signUpWithProfile(me, "abc123", "张三");
        logIn(me, "abc123");
        MainActivity home = nextActivity(MainActivity.class);
        // The red packet appears asynchronously after the home screen opens.
        idleUntil("the red packet", () -> redPacket() != null);
        Dialog packet = redPacket();
        assertEquals("¥ 0.00", ((TextView) packet.findViewById(R.id.money_tv)).getText().toString());
        packet.findViewById(R.id.confirm_tv).performClick();
        // Confirming closes the dialog but keeps the home screen open.
        assertTrue(!packet.isShowing() && !home.isFinishing());
    }
}
