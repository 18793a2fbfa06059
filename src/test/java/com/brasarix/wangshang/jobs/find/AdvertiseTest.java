/*
 * Drives the ad screens against the test server as a freshly registered advertiser, checking each
 * refusal toast in the order the screens test their fields. The payment test gives
 * PayAdvertiseActivity its slot, date, text and picture as Intent extras, then picks a duration
 * and a pay method before confirming twice. The form test first books the first slot for today on
 * the server. It then walks from ApplyAdvertiseActivity into AdvertiseSettingActivity and carries
 * the setting screen's result back by hand.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.ui.module.advertise.AdvertiseSettingActivity;
import com.brasarix.wangshang.ui.module.advertise.ApplyAdvertiseActivity;
import com.brasarix.wangshang.ui.module.advertise.PayAdvertiseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** F32: applying for an ad checks its form; paying for the chosen slot goes to Alipay, which answers unpaid. */
public class AdvertiseTest extends FindCase {

    @Test
    public void payingForAnAdWithAlipayIsLeftUnpaid() throws Exception {
        String[] me = otherUser("广告主");
        logIn(me[2], "123456");
        ChildADLocationInfo slot = new ChildADLocationInfo();
        slot.parentId = 1;
        slot.parentTitle = "商圈";
        slot.imageNo = 1;
        // 86400000 ms is 24 × 60 × 60 × 1000, one day, so the formatted date is the calendar day
        // after the run's.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAdvertiseActivity.class)
                .putExtra("adLocation", slot).putExtra("time", tomorrow).putExtra("content", "好茶")
                .putExtra("picUrl", "upload/ad.jpg");

        PayAdvertiseActivity pay = Robolectric.buildActivity(PayAdvertiseActivity.class, intent).setup().get();
        TextView price = (TextView) pay.findViewById(R.id.price_tv);
        // Waits for the day price so the screen has loaded its data before the first confirm.
        idleUntil("the day price", () -> price.getText().toString().endsWith("元/天"));
        click(pay, R.id.confirm_btn);
        // Confirming with no duration chosen is refused with this toast.
        assertEquals("请选择广告时间", ShadowToast.getTextOfLatestToast());

        click(pay, R.id.time_tv);
        // The duration picker is a dialog, and its three_tv option sets the time label checked
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.three_tv).performClick();
        assertEquals("三天", ((TextView) pay.findViewById(R.id.time_tv)).getText().toString());
        click(pay, R.id.zfb_pay_ll);
        click(pay, R.id.confirm_btn);
        // The pay method row is chosen before confirming; the answer arrives later, so the toast
        // is awaited rather than read at once.
        idleUntil("the payment answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer leaves the pay screen open.
        assertTrue(!pay.isFinishing());
        // the unpaid application keeps no slot: the same slot and day can be applied for again
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        idleUntil("the second payment answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void applicationFormAndSlotChoiceAreChecked() throws Exception {
        String[] me = otherUser("广告主");
        logIn(me[2], "123456");
        ApplyAdvertiseActivity apply = Robolectric.buildActivity(ApplyAdvertiseActivity.class).setup().get();
        click(apply, R.id.confirm_btn);
        assertEquals("请输入广告语", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.content_et)).setText("好茶");
        click(apply, R.id.confirm_btn);
        assertEquals("请选择广告位", ShadowToast.getTextOfLatestToast());

        // a paid ad holds the first slot today: the slot screen offers the next day, the day the server accepts
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // In the form body '+' decodes to a space, so both times read as today at 00:00:00; the
        // server's reply is kept to find its trade number.
        String order = call(me[0], "/api-ad/ad/applyAd", "imageUrl=a.jpg&adLocationid=0&imageNo=1&payType=1&totalFee=1000&startTime="
                + today + "+00:00:00&endTime=" + today + "+00:00:00");
        // The regex pulls the out_trade_no value out of the reply, with (?s) letting it span
        // lines; the notify call reports that order paid, so today's first slot is taken.
        call(null, "/api-payment/pay/notify", "trade_status=TRADE_SUCCESS&out_trade_no=" + order.replaceAll("(?s).*out_trade_no=(\\w+).*", "$1"));
        click(apply, R.id.type_tv);
        AdvertiseSettingActivity setting = nextActivity(AdvertiseSettingActivity.class);
        // Confirming before picking a slot is refused.
        click(setting, R.id.confirm_btn);
        assertEquals("请选择广告栏目", ShadowToast.getTextOfLatestToast());

        // the server's slots: open the first column and take its first image slot
        ExpandableListView slots = (ExpandableListView) setting.findViewById(R.id.location_lv);
        // The slot list fills from the server, so it is read only after it has groups.
        idleUntil("the ad slots", () -> slots.getExpandableListAdapter().getGroupCount() > 0);
        slots.expandGroup(0);
        // With group 0 open, flat position 0 is the group row and position 1 is its first child,
        // the first image slot.
        slots.performItemClick(null, 1, 0);
        TextView chosen = (TextView) setting.findViewById(R.id.location_tv);
        idleUntil("the slot's start date", () -> chosen.getText().toString().contains("是否预订"));
        // Because today's slot is paid for, the offered start date is tomorrow, computed with the
        // same one-day offset as above.
        assertTrue(chosen.getText().toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L))));
        click(setting, R.id.confirm_btn);
        // Robolectric does not pass the setting screen's result back by itself, so its code and
        // Intent are delivered to the apply screen here.
        shadowOf(apply).receiveResult(new Intent(apply, AdvertiseSettingActivity.class),
                shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(((TextView) apply.findViewById(R.id.type_tv)).getText().toString().startsWith("《"));
        click(apply, R.id.confirm_btn);
        // With text and slot set, the picture is the last field checked.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
    }
}
