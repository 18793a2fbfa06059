/*
 * Exercises the profile editors opened from the 我的 section: name, phone, signature, region and
 * postal address. It also checks the read-only details screen of another user. Each editor is
 * built directly, filled in, and confirmed through its title bar's right action. Results are then
 * checked in the toast, in the session or the IM kit's user info provider, and on a newly built
 * info screen. Where the info screen started an editor, the editor's result intent is passed back
 * with receiveResult, using the request captured before nextActivity took it.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.DetailedInformationActivity;
import com.brasarix.wangshang.ui.module.Mine.AddAddressActivity;
import com.brasarix.wangshang.ui.module.Mine.ChangeNameActivity;
import com.brasarix.wangshang.ui.module.Mine.ChangePhoneActivity;
import com.brasarix.wangshang.ui.module.Mine.PersonSignActivity;
import com.brasarix.wangshang.ui.module.Mine.InfoMoreActivity;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.brasarix.wangshang.ui.module.regionselector.RegionSelectActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** B9: my profile and its editors. */
public class ProfileTest extends AppTestCase {

    /**
     * Account of the user signed up and logged in before each test.
     */
    private String phone;

    @Before
    public void loggedIn() throws Exception {
        phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Clears what the login started, so each test's nextActivity sees only screens the test
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void changedNameIsSavedAndShownOnInfoScreen() {
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // The info screen shows the account, which is the phone number used at sign-up.
        assertEquals(phone, ((TextView) info.findViewById(R.id.info_account_tv)).getText().toString());
        click(info, R.id.info_name_ly);
        // The request is captured before nextActivity consumes it, because receiveResult needs the
        // same intent when the editor's answer is passed back.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChangeNameActivity change = nextActivity(ChangeNameActivity.class);
        // the screen's white right action reads 完成 on the bar's green pill, not on the bar's white
        TextView done = ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight();
        assertEquals("完成", done.getText().toString());
        // getCreatedFromResId gives the drawable resource the background was inflated from. The
        // pill style is therefore checked by resource id, not by pixel colour.
        assertEquals(R.drawable.shape_solid_009933_radius_15, shadowOf(done.getBackground()).getCreatedFromResId());
        ((EditText) change.findViewById(R.id.name_tv)).setText("李四");
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        // The editor finishes only once the save has completed, so finishing is the signal to wait
        // for before reading the toast and the session.
        idleUntil("the name to be saved", change::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", UserSession.getUserName()); // the server's answer
        // The IM kit's user info is updated as well as the session, so chat screens also see the
        // new name.
        assertEquals("李四", NimUIKit.getUserInfoProvider().getUserInfo(phone).getName());
        shadowOf(info).receiveResult(started, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("李四", ((TextView) info.findViewById(R.id.info_name_tv)).getText().toString());
    }

    @Test
    public void nameMustNotBeEmptyAndMustStartWithLetter() {
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        EditText name = change.findViewById(R.id.name_tv);
        // Two spaces are refused as empty, so the input is trimmed before the empty check.
        name.setText("  ");
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

        // A new editor is built for the second case. The leading digit of 9号店 passes the empty
        // check and fails the first-character rule.
        change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.name_tv)).setText("9号店");
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        assertEquals("必须以字母或者汉字开头", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regionPickedInMoreInfoIsSaved() {
        InfoMoreActivity more = Robolectric.buildActivity(InfoMoreActivity.class).setup().get();
        click(more, R.id.info_address_ly);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        RegionSelectActivity region = nextActivity(RegionSelectActivity.class);
        StringBuilder picked = new StringBuilder();
        // The picker finishes on its own after the last level is chosen. The loop therefore takes
        // the first entry at each level, appending its name, until that happens, without fixing
        // how many levels there are.
        while (!region.isFinishing()) {
            RegionSelectActivity.Region first = region.getRegions().get(0);
            picked.append(first.name);
            region.select(first);
        }
        shadowOf(more).receiveResult(started, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        TextView address = more.findViewById(R.id.info_address);
        // The address label shows the picked names joined without separators, and the profile
        // extension stores the same string under the region key.
        idleUntil("the region to be saved", () -> picked.toString().equals(address.getText().toString()));
        NimUserInfo me = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(phone);
        assertEquals(picked.toString(), me.getExtensionMap().get(ExtensionKeys.REGION_KEY));
    }

    @Test
    public void phoneIsCheckedAndSavedAndSignatureKept() {
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.name_tv)).setText("12345");
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        // Five digits fail the phone format check, which answers with a toast.
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());

        change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.name_tv)).setText("13800000000");
        ((Titlebar) change.findViewById(R.id.title_bar)).getTvRight().performClick();
        idleUntil("the phone to be saved", change::isFinishing);
        assertEquals("13800000000", UserSession.getUser().phoneNumber); // the server's answer
        // The editor hands the new number back under the extra_data key of its result intent.
        assertEquals("13800000000", shadowOf(change).getResultIntent().getStringExtra("extra_data"));

        PersonSignActivity sign = Robolectric.buildActivity(PersonSignActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.name_tv)).setText("诚信经营");
        // After four characters the counter reads 26, so it shows characters left out of 30.
        assertEquals("26", ((TextView) sign.findViewById(R.id.count_tv)).getText().toString());
        ((Titlebar) sign.findViewById(R.id.title_bar)).getTvRight().performClick();
        idleUntil("the signature to be saved", sign::isFinishing);
        // A newly built info screen reads both the signature and the new phone back from stored
        // state.
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertEquals("诚信经营", ((TextView) info.findViewById(R.id.info_sign_tv)).getText().toString());
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.info_phone_tv)).getText().toString());
    }

    @Test
    public void addressIsSavedAndShownOnInfoScreen() throws Exception {
        // about 30 m from a place the server knows, the editor fills its region and its street
        addressAt("义乌店", "浙江省金华市义乌市福田路88号", 29.3060, 120.0760);
        // Permission is granted and the position set before the editor is built, so the editor's
        // start can already read the device location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device sits 0.0002 degrees north and east of the known place, roughly 22 m and 19 m,
        // about 30 m in a straight line.
        devicePosition(29.3062, 120.0762);
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        EditText detail = address.findViewById(R.id.detail_et);
        // The looked-up address is split in two: the leading region part goes into region_et and
        // the street remainder, 福田路88号, into detail_et.
        idleUntil("the device's address", () -> "福田路88号".equals(detail.getText().toString()));
        assertEquals("浙江省金华市义乌市", ((EditText) address.findViewById(R.id.region_et)).getText().toString());
        ((EditText) address.findViewById(R.id.info_name)).setText("张三");
        ((EditText) address.findViewById(R.id.phone_et)).setText("13800000000");
        ((EditText) address.findViewById(R.id.region_et)).setText("福建省莆田市");
        ((EditText) address.findViewById(R.id.detail_et)).setText("荔城区1号");
        ((Titlebar) address.findViewById(R.id.title_bar)).getTvRight().performClick();
        idleUntil("the address to be saved", address::isFinishing);
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // The info screen joins region and detail without a separator, so 福建省莆田市 and 荔城区1号 give
        // 福建省莆田市荔城区1号. The contact name and phone are not part of it.
        assertEquals("福建省莆田市荔城区1号", ((TextView) info.findViewById(R.id.info_address_tv)).getText().toString());
    }

    @Test
    public void otherUsersDetailsComeFromServer() throws Exception {
        String other = newPhone();
        signUpWithProfile(other, "abc123", "王五");
        // The other user's server id is pulled out of the authenticate reply's JSON with a regex,
        // because the details screen is keyed by that id together with the IM account.
        Matcher id = Pattern.compile("\"id\":(\\d+)")
                .matcher(serverPost("/api-user/api/authenticate", "username=" + other + "&password=abc123", null));
        assertTrue(id.find());
        // nothing in the app opens it: started by the Intent that NavigationHelper.openDetailedInformation builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedInformationActivity.class)
                .putExtra("id", id.group(1)).putExtra("yunxin_id", other);
        // The intent carries id, the digits captured above, and yunxin_id, the other user's IM
        // account.
        DetailedInformationActivity details = Robolectric.buildActivity(DetailedInformationActivity.class, intent).setup().get();
        TextView nick = details.findViewById(R.id.nick_tv);
        // The nickname label is filled only after the details arrive, so it is polled until it
        // carries its 昵称： prefix.
        idleUntil("the details", () -> nick.getText().toString().startsWith("昵称："));
        assertEquals("昵称：王五", nick.getText().toString());
    }
}
