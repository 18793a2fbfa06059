/*
 * Covers a friend's profile and the category editor. In both tests the user is signed up, logged
 * in to IM and made a friend directly through FriendService. The first test saves a note on
 * SettingNoteInfoActivity, then deletes the friend through the profile's "更多" sheet and an alert.
 * The second chooses the friend in the editor and files it under a category picked in a dialog
 * spinner. Results are read back from FriendService as the alias, the friendship and the
 * extension's "friend_category" value.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.contact.ContactCategoryEditActivity;
import com.brasarix.wangshang.ui.module.im.SettingNoteInfoActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G34: a friend's profile (note, delete) and the category editor. */
public class ContactsTest extends AppTestCase {

    @Test
    public void noteIsSavedAndFriendIsDeletedFromTheProfile() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        signUpWithProfile(me, "abc123", "张三");
        Activity login = logIn(me, "abc123");
        // Friend calls need the IM login to be complete first.
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        // the friendship itself comes from the IM side (both accepted)
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> NIMClient.getService(FriendService.class).isMyFriend(friend));
        // Takes queued started activities until none are left, so nextActivity below gets the
        // profile.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip what the login started
        }

        UserProfileActivity.start(login, friend);
        UserProfileActivity profile = nextActivity(UserProfileActivity.class);
        // The note row is found by its text and clicked to open the note screen.
        View note = findText(profile.getWindow().getDecorView(), "设置备注和描述");
        note.performClick();
        SettingNoteInfoActivity setting = nextActivity(SettingNoteInfoActivity.class);
        ((EditText) setting.findViewById(R.id.remark_et)).setText("老王");
        ((com.brasarix.wangshang.ui.widget.Titlebar) setting.findViewById(R.id.title_bar)).getTvRight().performClick();
        // The alias is saved through IM asynchronously; the wait ends when the friend's alias
        // equals the note.
        idleUntil("the note saved", () -> "老王".equals(
                NIMClient.getService(FriendService.class).getFriendByAccount(friend).getAlias()));

        findText(profile.getWindow().getDecorView(), "更多").performClick();
        // The sheet's delete item opens an alert that must be confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_friend_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // showedToast matches any toast shown so far with that text, not only the latest.
        idleUntil("the friend deleted", () -> ShadowToast.showedToast("删除好友成功"));
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(friend));
    }

    @Test
    public void categoryEditorFilesTheChosenFriendsUnderACategory() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        signUpWithProfile(me, "abc123", "张三");
        logIn(me, "abc123");
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        FriendService friends = NIMClient.getService(FriendService.class);
        friends.addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> friends.isMyFriend(friend));

        ContactCategoryEditActivity editor = Robolectric.buildActivity(ContactCategoryEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactCategoryEditActivity.class)).setup().get();
        // With no friend chosen, the button only toasts; no dialog opens.
        editor.findViewById(R.id.setting_tv).performClick();
        assertEquals("请先选择好友", ShadowToast.getTextOfLatestToast());

        // Friend rows load asynchronously; a row is matched by the friend's account text.
        idleUntil("the friend listed", () -> findText(editor.getWindow().getDecorView(), friend) != null);
        View row = findText(editor.getWindow().getDecorView(), friend);
        // Climbs from the matched text view to the list's direct child, which getPositionForView
        // and performItemClick need.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        editor.findViewById(R.id.setting_tv).performClick();
        // With a friend chosen, the same button now opens the category dialog.
        Dialog categories = ShadowDialog.getLatestDialog();
        Spinner spinner = categories.findViewById(R.id.friend_category_spinner);
        // Spinner selection callbacks go through the main looper, so queued work is run before and
        // after setSelection.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the entry the wait below expects to be stored as "供应商".
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewById(R.id.sure_tv).performClick();
        // The extension can be null before saving, so the ternary avoids calling get on null.
        idleUntil("the category saved", () -> "供应商".equals(friends.getFriendByAccount(friend).getExtension() == null
                ? null : friends.getFriendByAccount(friend).getExtension().get("friend_category")));
    }
}
