/*
 * Checks the do-not-disturb, message remind, privacy, feedback, black list and notification sound
 * screens against stored preferences and the user's profile. Each test builds its activity
 * directly with Robolectric instead of navigating to it. The setup signs up and logs in two
 * accounts, and the second one stays logged in. It then clears the recorded started activities so
 * that nextActivity sees only screens a test starts. A nested provider answers media store queries
 * with one sound row, so the sound picker lists exactly one entry.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.testing.QueryOnlyProvider;
import com.brasarix.wangshang.ui.module.Mine.BlackNameActivity;
import com.brasarix.wangshang.ui.module.Mine.FeedbackSuggestActivity;
import com.brasarix.wangshang.ui.module.Mine.MessageRemindActivity;
import com.brasarix.wangshang.ui.module.Mine.NoDisturbActivity;
import com.brasarix.wangshang.ui.module.Mine.SelectVoiceActivity;
import com.brasarix.wangshang.ui.module.Mine.SettingPrivacyActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B11: do-not-disturb window, message remind, privacy and feedback. */
public class NoticeSettingsTest extends AppTestCase {

    /**
     * Account of the logged-in user whose settings and profile the tests change.
     */
    private String phone;
    /**
     * Account that was logged in first and then replaced; the black list test blocks it.
     */
    private String other;

    @Before
    public void loggedIn() throws Exception {
        other = newPhone();
        signUpWithProfile(other, "abc123", "王五");
        logIn(other, "abc123"); // known to the IM kit on this device from now on
        phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Both logins may record started activities; clearing them keeps a test's nextActivity
        // from picking up a screen started during setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void noDisturbWindowIsSwitchedOnAndItsStartPicked() {
        NoDisturbActivity screen = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        click(screen, R.id.open_switch);
        TextView start = screen.findViewById(R.id.start_tv);
        // Switching the window on shows the default range of 23:00 to 08:00 before any time is
        // picked.
        assertEquals("23:00", start.getText().toString());
        assertEquals("08:00", ((TextView) screen.findViewById(R.id.end_tv)).getText().toString());
        assertTrue(UserPreferences.getStatusConfig().downTimeToggle);

        click(screen, R.id.start_tv);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A pick of hour 7, minute 5 must come out zero-padded as 07:05, both on the label and in
        // the stored begin time.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label is polled rather than read right after the positive button is clicked.
        idleUntil("the window to be set", () -> "07:05".equals(start.getText().toString()));
        assertEquals("免打扰设置成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals("07:05", UserPreferences.getStatusConfig().downTimeBegin);
    }

    @Test
    public void newMessageNoticeOffHidesItsDetails() {
        MessageRemindActivity screen = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        Switch notice = screen.findViewById(R.id.remind_notification_switch);
        assertTrue(notice.isChecked());
        notice.performClick();
        assertFalse(UserPreferences.getNotificationToggle());
        // With the master switch off, the detail block is removed from layout with GONE, not just
        // made INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.remind_detail_ly).getVisibility());
    }

    @Test
    public void privacySwitchIsKeptInProfile() {
        SettingPrivacyActivity screen = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        click(screen, R.id.add_me_switch);
        // The extension map can be null before anything is stored in it, so the condition checks
        // for null before reading the verify key.
        idleUntil("the profile", () -> {
            NimUserInfo me = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(phone);
            return me.getExtensionMap() != null && Boolean.FALSE.equals(me.getExtensionMap().get(ExtensionKeys.ADD_ME_VERIFY_KEY));
        });
        // A newly built screen reads the switch back from stored state, which shows the off state
        // outlives the first screen.
        screen = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        assertFalse(((Switch) screen.findViewById(R.id.add_me_switch)).isChecked());
    }

    @Test
    public void feedbackIsSentAndEmptyOneRefused() {
        FeedbackSuggestActivity screen = Robolectric.buildActivity(FeedbackSuggestActivity.class).setup().get();
        click(screen, R.id.confirm_btn);
        assertEquals("请输入建议内容或者上传图片！", ShadowToast.getTextOfLatestToast());

        // The second attempt runs on a newly built screen, with text only and no picture.
        screen = Robolectric.buildActivity(FeedbackSuggestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content_et)).setText("搜索太慢");
        click(screen, R.id.confirm_btn);
        // Success shows as the screen finishing; the toast is read only after that.
        idleUntil("the feedback", screen::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blackListShowsBlockedUserAndOpensProfile() {
        // as the user profile screen's "join black list" does
        NIMClient.getService(FriendService.class).addToBlackList(other);
        // The block is confirmed through the same service before the screen is built, so the list
        // it loads already holds the one blocked account.
        idleUntil("the black list", () -> NIMClient.getService(FriendService.class).isInBlackList(other));
        BlackNameActivity screen = Robolectric.buildActivity(BlackNameActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A RecyclerView creates its child views only during layout. It is measured and laid out
        // at 360 by 640 so that getChildAt(0) returns a row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        rows.getChildAt(0).performClick();
        nextActivity(UserProfileActivity.class);
    }

    @Test
    public void notificationSoundIsPickedFromDeviceRingtones() {
        // Registering under the media store authority routes the sound picker's queries to
        // DeviceRingtones.
        Robolectric.setupContentProvider(DeviceRingtones.class, MediaStore.AUTHORITY);
        MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        click(remind, R.id.remind_voice_ly);
        // The request is peeked before nextActivity takes it, because receiveResult must later be
        // handed that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SelectVoiceActivity select = nextActivity(SelectVoiceActivity.class);
        RecyclerView rows = select.findViewById(R.id.voice_rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        rows.getChildAt(0).performClick();
        ((Titlebar) select.findViewById(R.id.title_bar)).getTvRight().performClick();
        // The title bar's right action confirms the clicked row and finishes the picker with a
        // result intent.
        assertTrue(select.isFinishing());

        // The picker's result is delivered back to the remind screen explicitly with
        // receiveResult, using the intent captured earlier.
        shadowOf(remind).receiveResult(started, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("叮咚", ((TextView) remind.findViewById(R.id.remind_voice_tv)).getText().toString());
        // The stored sound is the row's uri column followed by a slash and its id. With id 7, that
        // is the internal audio content uri plus /7.
        assertEquals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/7", UserPreferences.getStatusConfig().notificationSound);
    }

    /** The device's media store with one built-in notification sound. */
    public static class DeviceRingtones extends QueryOnlyProvider {
        /**
         * Returns the same four columns for every query. Only uris under the internal audio
         * content uri get the single row, with id 7 and title 叮咚; any other uri gets an empty
         * cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "uri", "title_key"});
            if (uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{7L, "叮咚", MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(), "dingdong"});
            }
            return cursor;
        }
    }
}
