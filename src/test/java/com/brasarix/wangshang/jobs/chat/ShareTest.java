/*
 * Covers three ways content is shared into chats. A post is shared from a chat through the share
 * list to a friend picked in the app. A gallery picture reaches the app through the system
 * ACTION_SEND intent and is sent with a note. A picture from another app's provider, which gives
 * no file path, is still handed to the friend picker as a readable local file. The Gallery and
 * AppFiles providers answer the media and file queries, and results between activities are passed
 * by hand with receiveResult.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.testing.QueryOnlyProvider;
import com.brasarix.wangshang.ui.module.share.ShareListActivity;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.ui.module.share.SystemShareActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.io.File;
import java.nio.file.Files;

/** H37 (and G33's shared post): a post shared to a friend arrives in their chat as a post message. */
public class ShareTest extends AppTestCase {

    @Test
    public void postSharedToAFriendShowsInTheirChat() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        MessageActivity firstChat = ChatMessagesTest.openChat(me, friend);
        BusscircleListBean post = new BusscircleListBean();
        post.id = 7;
        post.number = me;
        post.label = "鞋靴";
        post.content = "新款运动鞋到货";
        // as the post list's share sheet does on "link"
        SharedState.busscircleListBean = post;
        // Opened from the first chat with the post's text and a share link on the local test
        // server.
        NavigationHelper.openShareList(firstChat, me, null, post.content,
                "http://127.0.0.1:" + port + "/share?id=7", null, null);
        ShareListActivity share = nextActivity(ShareListActivity.class);

        share.findViewById(R.id.wx_friend_tv).performClick();
        // With no WeChat installed, the WeChat entry starts no activity.
        assertNull("WeChat is not available here", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        share.findViewById(R.id.ws_friend_tv).performClick();
        // The in-app friend entry starts the contact picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        assertNotNull("the friend picker", pick);
        // The picker's answer is built by hand as a RESULT_DATA list holding one account, the
        // friend's.
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Collections.singletonList(friend))));
        MessageActivity chat = nextActivity(MessageActivity.class);
        View root = chat.getWindow().getDecorView();
        idleUntil("the shared post in the chat", () -> findText(root, "新款运动鞋到货") != null);
        // The chat that opens is the friend's, as named by its EXTRA_ACCOUNT extra.
        assertEquals(friend, chat.getIntent().getStringExtra(MessageActivity.EXTRA_ACCOUNT));
    }

    /** The phone's gallery, as the media provider serves a picture's file. */
    public static class Gallery extends PhoneContactsTest.PhoneBook {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the _data column is returned, holding the picture's file path.
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {path});
            return c;
        }
    }

    @Test
    public void pictureSharedFromTheGalleryIsSentToTheChosenFriend() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        ChatMessagesTest.openChat(me, friend);
        File picture = new File(Environment.getExternalStorageDirectory(), "shoe.jpg");
        // Three bytes are enough, since only the file's name is checked later.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/5"));
        // Asks the package manager which activity handles ACTION_SEND for image/jpeg, so the share
        // entry declared for the app is what gets tested.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(SystemShareActivity.class.getName(), entry.activityInfo.name);

        send.setClassName(RuntimeEnvironment.getApplication(), entry.activityInfo.name);
        SystemShareActivity entryScreen = Robolectric.buildActivity(SystemShareActivity.class, send).setup().get();
        // The share entry screen starts the contact picker for a result, and that intent is used
        // to build the picker directly.
        Intent pick = shadowOf(entryScreen).getNextStartedActivityForResult().intent;
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
        idleUntil("the friend listed", () -> findText(picker.getWindow().getDecorView(), "李四") != null);
        View row = findText(picker.getWindow().getDecorView(), "李四");
        // Climbs from the name's TextView up to the list's direct child, because performItemClick
        // needs the row view and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Choosing the friend opens a send dialog with a note field.
        Dialog send2 = ShadowDialog.getLatestDialog();
        ((EditText) send2.findViewById(R.id.msg_et)).setText("看看这款");
        send2.findViewById(R.id.confirm_tv).performClick();

        MsgService msgs = NIMClient.getService(MsgService.class);
        idleUntil("the picture and the note sent", () -> msgs.querySessionMessagesBlock(friend, SessionTypeEnum.P2P, 0).size() == 2);
        List<IMMessage> sent = msgs.querySessionMessagesBlock(friend, SessionTypeEnum.P2P, 0);
        // The picture comes first, as a message whose content is the file name, and then the note
        // as a second message.
        assertEquals("shoe.jpg", sent.get(0).getContent());
        assertEquals("看看这款", sent.get(1).getContent());
    }

    /** Another app's file provider: it serves a picture's content, but no "_data" file path. */
    public static class AppFiles extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only a display name is offered and no _data column, so the bytes can be reached only
            // through the stream below.
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {"shoe.jpg"});
            return c;
        }
    }

    @Test
    public void pictureFromAFileProviderIsHandedToThePicker() throws Exception {
        String me = newPhone();
        signUpWithProfile(me, "123456", "我");
        logIn(me, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.setupContentProvider(AppFiles.class, "other.app.files");
        Uri picture = Uri.parse("content://other.app.files/pictures/shoe.jpg");
        // Registers the bytes the content resolver returns when the picture's uri is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture);
        SystemShareActivity entryScreen = Robolectric.buildActivity(SystemShareActivity.class, send).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(entryScreen).getNextStartedActivityForResult();
        assertNotNull("the friend picker", pick);
        // The first picUrlList entry must be a local file holding exactly the served bytes 1, 2,
        // 3, so the content was copied out of the provider.
        ContactSelectActivity.Option option = (ContactSelectActivity.Option) pick.intent.getSerializableExtra(ContactSelectActivity.EXTRA_DATA);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(option.picUrlList.get(0)).toPath()));
    }
}
