/*
 * Tests the profile editor through helpers inherited from AppTestCase for sign-up, login, clicks
 * and waiting, after AccountTestCase has signed everyone out. Each test signs up its own number
 * from newPhone. The tests check what UserSession and the IM user info hold after a save, that a
 * crop-screen error reaches a toast, and that bad input is refused in a fixed order.
 */
package com.brasarix.wangshang.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.Mine.InfoMoreActivity;
import com.brasarix.wangshang.ui.module.image.crop.ImageCropActivity;
import com.brasarix.wangshang.ui.module.user.EditUserInfoActiivty;
import com.brasarix.wangshang.ui.widget.imagepicker.ImageCrop;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A5: edit the profile (name, gender, avatar uploaded to the server) on EditUserInfoActiivty; gender through GenderDialog. */
public class EditProfileTest extends AccountTestCase {

    /**
     * Clears the started activities queued by login, so later checks see only what the editor
     * starts.
     */
    private static EditUserInfoActiivty signedInEditor() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        logIn(phone, "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(EditUserInfoActiivty.class).setup().get();
    }

    /** Hands the screen a cropped picture, as the crop screen does, and waits for its upload. */
    private static void cropAndUpload(EditUserInfoActiivty edit) throws Exception {
        // An 8 by 8 bitmap is compressed as PNG into a file named cropImage.jpeg in the cache
        // directory.
        File picture = new File(edit.getCacheDir(), "cropImage.jpeg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent().putExtra(ImageCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture));
        // Calls onActivityResult directly with REQUEST_CROP and RESULT_OK, as if the crop screen
        // had returned this Uri.
        edit.onActivityResult(ImageCrop.REQUEST_CROP, Activity.RESULT_OK, crop);
        // The upload shows a dialog, so the helper returns once the latest dialog has closed.
        idleUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameGenderAndUploadedAvatarAreSaved() throws Exception {
        EditUserInfoActiivty edit = signedInEditor();
        cropAndUpload(edit);
        ((EditText) edit.findViewById(R.id.user_name_et)).setText("Alice");
        ((RadioButton) edit.findViewById(R.id.radio_female_rb)).setChecked(true);
        click(edit, R.id.submit_btn);
        // Saving ends in a started activity; waiting for any queued start is enough before
        // nextActivity checks that it is MainActivity.
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = nextActivity(MainActivity.class);
        assertEquals("Alice", UserSession.getUser().name);
        // The female radio button is stored as gender "0".
        assertEquals("0", UserSession.getUser().gender);
        assertTrue(UserSession.getUser().imageUrl.startsWith("upload/"));
        // the IM user info, which the screens read, holds what the server holds
        click(main, R.id.main_tab_mine);
        assertEquals("Alice", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        InfoMoreActivity more = Robolectric.buildActivity(InfoMoreActivity.class).setup().get();
        assertEquals("女", ((TextView) more.findViewById(R.id.info_sex)).getText().toString());
        String avatar = NimUIKit.getUserInfoProvider().getUserInfo(UserSession.getAccount()).getAvatar();
        // The IM avatar is a full address that ends with the relative path UserSession holds.
        assertTrue(avatar.endsWith(UserSession.getUser().imageUrl));
    }

    @Test
    public void genderChosenInTheDialogIsSaved() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "secret1", "张三");
        logIn(phone, "secret1");
        // Waits for the IM login, since the gender is later read from the IM user info for this
        // account.
        idleUntil("the IM login", () -> phone.equals(NimUIKit.getAccount()));
        InfoMoreActivity more = Robolectric.buildActivity(InfoMoreActivity.class).setup().get();
        click(more, R.id.info_sex_ly);
        // Choosing the male option saves the gender; the label changes asynchronously, hence the
        // wait below.
        ShadowDialog.getLatestDialog().findViewById(R.id.man_rb).performClick();
        TextView sex = more.findViewById(R.id.info_sex);
        idleUntil("the gender", () -> "男".equals(sex.getText().toString()));
        NimUserInfo me = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(phone);
        assertEquals(GenderEnum.MALE, me.getGenderEnum());
    }

    @Test
    public void cropScreenErrorReachesTheUser() throws Exception {
        EditUserInfoActiivty edit = signedInEditor();
        // Cropping a file that does not exist makes the crop screen finish with an error result.
        edit.startCrop(Uri.fromFile(new File(edit.getCacheDir(), "gone.jpg")));
        ImageCropActivity crop = nextActivity(ImageCropActivity.class);
        Intent result = shadowOf(crop).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the crop screen's
        // code and intent are fed back by hand.
        edit.onActivityResult(ImageCrop.REQUEST_CROP, shadowOf(crop).getResultCode(), result);
        assertEquals(ImageCrop.getError(result).getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badNameOrNoAvatarIsRefused() throws Exception {
        EditUserInfoActiivty edit = signedInEditor();
        EditText name = edit.findViewById(R.id.user_name_et);
        // The checks run in order, blank name, then a name starting with a digit, then a valid
        // name with no avatar, and each click stops at the first failing check.
        name.setText(" ");
        click(edit, R.id.submit_btn);
        assertEquals(edit.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
        name.setText("3abc");
        click(edit, R.id.submit_btn);
        assertEquals("必须以字母或者汉字开头", ShadowToast.getTextOfLatestToast());
        name.setText("Bob");
        click(edit, R.id.submit_btn);
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
    }
}
