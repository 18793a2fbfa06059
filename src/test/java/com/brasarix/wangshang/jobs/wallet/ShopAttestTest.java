/*
 * Walks the shop certification form opened from settings. The first test fills in a funded user's
 * form with a device position near a saved address and switches the term from one year to two, so
 * the fee doubles from 365.00 to 730.00. It then picks a licence photo and retries confirming
 * until the background upload lets the payment screen open. Alipay answers unpaid, while the
 * balance channel with the pay password succeeds and leaves 70.00 of 800.00. The test then
 * approves the store on the server and expects a review-result message. The second test checks the
 * toasts for an empty name, a phone other than the login's, and a missing photo.
 */
package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.PhotoPickerActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.module.Mine.shopattest.PayAttestActivity;
import com.brasarix.wangshang.ui.module.Mine.systemmessage.MsgListActivity;
import com.brasarix.wangshang.ui.module.Mine.shopattest.ShopAttestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** C19: shop certification from settings: the form, the licence photo upload, and paying the fee. */
public class ShopAttestTest extends WalletTestCase {

    @Test
    public void certificationFormUploadsLicenceAndPaysFromBalance() throws Exception {
        // 80000 fen is 800.00; after the two-year fee of 730.00, the server should hold 70.00.
        String phone = newUser("认证甲", 80000);
        setPayPassword(phone, "123456");
        // The device position set below lies within 0.0001 degrees of this address, and the form
        // is expected to show its district.
        addressAt("商家", "浙江省杭州市西湖区文三路1号", 30.27, 120.15);
        // The permission is granted before the form is built, so it is already in place when the
        // form starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        devicePosition(30.2701, 120.1501);
        ShopAttestActivity form = form(phone);
        idleUntil("the device's address", () -> text(form, R.id.location_et).contains("浙江省杭州市西湖区"));
        idleUntil("the certification price", () -> "商铺认证".equals(text(form, R.id.price_tv)));
        // The one-year default costs 365.00, and choosing two years below doubles it to 730.00.
        assertEquals("认证费合计：365.00元", text(form, R.id.fee_tv));
        click(form, R.id.time_ll);
        // Chooses the two-year option in the term dialog that the click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_tv).performClick();
        assertEquals("两年", text(form, R.id.time_tv));
        assertEquals("认证费合计：730.00元", text(form, R.id.fee_tv));
        fill(form, "甲记商行", phone);
        pickLicencePhoto(form);

        PayAttestActivity pay = null;
        // Up to ten tries: each waits out the click throttle, idles 600 ms so the upload can
        // finish, and confirms again; the loop stops once any screen has been started.
        for (int i = 0; i < 10 && pay == null; i++) {
            // the photo uploads in the background; until it is up the form asks to wait
            afterThrottle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            click(form, R.id.confirm_btn);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                pay = nextActivity(PayAttestActivity.class);
            }
        }
        // If no try opened the payment screen, the failure message carries the last toast, which
        // says why the form refused.
        assertNotNull("no payment screen: " + ShadowToast.getTextOfLatestToast(), pay);
        assertEquals("您已选择商家认证：二年，费用合计：", text(pay, R.id.time_tv));
        assertEquals("730.00", text(pay, R.id.fee_tv));
        // pay is reassigned in the loop, so the lambdas below need this effectively final copy.
        PayAttestActivity screen = pay;
        idleUntil("the channels", () -> screen.findViewById(R.id.zfb_pay_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lq_pay_ll).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.wx_pay_ll).getVisibility());

        // Alipay answers unpaid here because the base class resets the platform to unpaid before
        // each test.
        click(pay, R.id.zfb_pay_ll);
        click(pay, R.id.confirm_btn);
        idleUntil("the unpaid answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        click(pay, R.id.lq_pay_ll);
        // confirm_btn was clicked just before, so the throttle must pass before the next click
        // counts.
        afterThrottle();
        click(pay, R.id.confirm_btn);
        enterPayPassword("123456");
        idleUntil("the certification paid", screen::isFinishing);
        assertEquals("认证申请提交成功", ShadowToast.getTextOfLatestToast());
        // The payment screen finishes with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("70.00", serverBalance(phone));

        // the operator approves it; the system messages tell the member the review's result
        serverPost("/stub/approve-store", "login=" + phone, null);
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView rows = messages.findViewById(R.id.listview);
        idleUntil("the messages", () -> rows.getAdapter().getItemCount() > 0);
        // The list is measured and laid out so that its rows are bound and findText can reach
        // their text.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        assertNotNull(findText(rows, "审核结果通知"));
    }

    @Test
    public void certificationFormChecksItsFields() throws Exception {
        String phone = newUser("认证乙", 0);
        ShopAttestActivity form = form(phone);
        fill(form, "", phone);
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        afterThrottle();
        // 13900000000 is not the logged-in user's phone, so the form refuses it.
        fill(form, "乙记商行", "13900000000");
        assertEquals("联系号码必须与当前的登录手机号码一直", ShadowToast.getTextOfLatestToast());
        afterThrottle();
        fill(form, "乙记商行", phone);
        // With a valid name and phone, the next check is the photo, which this test never picked.
        assertEquals("尚未获取到图片信息，请重新选择图片", ShadowToast.getTextOfLatestToast());
    }

    private static ShopAttestActivity form(String phone) {
        click(mineTab(phone), R.id.mine_setting_ly);
        click(nextActivity(SystemSettingActivity.class), R.id.setting_shop_attest);
        return nextActivity(ShopAttestActivity.class);
    }

    /** Fills the form and confirms it. */
    private static void fill(ShopAttestActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) form.findViewById(R.id.location_et)).setText("杭州市西湖区文三路1号");
        ((EditText) form.findViewById(R.id.zhizhao_et)).setText("91330100MA2XXXXX1A");
        click(form, R.id.confirm_btn);
    }

    /** Picks a photo from the album for the licence, as the album screen hands it back. */
    private static void pickLicencePhoto(ShopAttestActivity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the photo opens a chooser dialog, and its album entry starts the picker for a
        // result.
        click(form, R.id.photo_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.popupwindow_album).performClick();
        idleUntil("the album", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), album.intent.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "licence.png");
        // Writes only the standard PNG signature bytes with no image data, since the form only
        // needs a path to an existing file.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Returns the album result as PhotoPickerActivity would, with the photo's path as the only
        // entry of the paths list extra.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Clears the queued activities so that the confirm loop's check sees only the payment
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
