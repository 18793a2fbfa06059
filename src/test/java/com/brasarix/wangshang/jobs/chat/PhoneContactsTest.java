/*
 * Serves a fixed address book through a contacts provider and checks how the contact screen lists
 * it and what adding each entry does. Of the four rows, the two 张三 rows are one mobile number
 * written two ways, 座机 is a landline, and 李四 is a mobile with spaces. So exactly two rows are
 * expected: 13800138000 and 13900139000. The first number is signed up beforehand as 张老板, so
 * adding it finds a user; the second is not registered, so adding it sends an invitation.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.testing.QueryOnlyProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.contact.activity.AddFriendActivity;
import com.netease.nim.wangshang.ws.MobilePhoneContact.activity.MobilePhoneContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * G36: the phone's contacts are listed (mobile numbers only, once each); adding one finds a registered
 * user and invites a number not yet registered.
 */
public class PhoneContactsTest extends AppTestCase {

    /** The device's address book, as the contacts provider serves it. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same four rows whatever the uri, selection or projection, so
            // the screen's own filtering and merging decides what is listed.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"张三", "+86 138-0013-8000"});
            c.addRow(new Object[] {"张三", "13800138000"});
            c.addRow(new Object[] {"座机", "0571-8888888"});
            c.addRow(new Object[] {"李四", "139 0013 9000"});
            return c;
        }
    }

    @Test
    public void phoneContactsAreListedAndAnUnregisteredOneIsInvited() throws Exception {
        String me = newPhone();
        signUpWithProfile(me, "abc123", "张三");
        signUpWithProfile("13800138000", "abc123", "张老板");
        logIn(me, "abc123");
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        // Registers the book under the contacts authority, so ContactsContract queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Empties the queue of started intents, so nextActivity below sees only screens this test
        // opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip what the login started
        }

        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        findText(add.getWindow().getDecorView(), "添加手机通讯录中的好友").performClick();
        MobilePhoneContactActivity contacts = nextActivity(MobilePhoneContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.prv_mobile_contact);
        // Two rows means the two spellings of 张三's number were merged and the landline was
        // dropped.
        idleUntil("the contacts", () -> list.getChildCount() == 2);
        // The number is shown without the +86 prefix, the dashes or the spaces.
        assertEquals("13800138000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num_mobile_contact)).getText().toString());
        // a registered contact is found, never met on this device: his name and 添加
        list.getChildAt(0).findViewById(R.id.tv_add_mobile).performClick();
        View found = nextActivity(AddFriendActivity.class).getWindow().getDecorView();
        assertEquals(true, findText(found, "张老板") != null && findText(found, "添加") != null);

        View lisi = list.getChildAt(1);
        assertEquals("李四", ((TextView) lisi.findViewById(R.id.tv_name_mobile_contact)).getText().toString());
        lisi.findViewById(R.id.tv_add_mobile).performClick();
        AddFriendActivity invite = nextActivity(AddFriendActivity.class);
        // The add screen opens with 李四's number filled in, spaces removed: 139 0013 9000 becomes
        // 13900139000.
        assertEquals("13900139000", ((EditText) findText(invite.getWindow().getDecorView(), "13900139000")).getText().toString());
        idleUntil("the invitation", () -> "已发送邀请短信".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the invitation toast, the add screen shows a 该用户不存在 dialog for the unregistered
        // number.
        assertEquals("该用户不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
