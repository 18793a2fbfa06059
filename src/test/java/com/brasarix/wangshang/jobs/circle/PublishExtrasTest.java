package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.jobs.wallet.WalletTestCase;
import com.brasarix.wangshang.ui.module.publish.PayPublishRemindActivity;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** D23: a post that reminds chosen contacts, paid per contact, and the member-only video. */
public class PublishExtrasTest extends WalletTestCase {

    /** A post with a photo that reminds the user's IM friend; returns the pay screen publishing leads to. */
    private static PayPublishRemindActivity payScreen(String friend) throws Exception {
        PublishActivity publish = PublishTest.openForm();
        String me = UserSession.getUser().login;
        PublishTest.addPhoto(publish);
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> NIMClient.getService(FriendService.class).isMyFriend(friend));

        // "remind who sees it": pick the friend in the contact selector
        ((Spinner) publish.findViewById(R.id.aite_spinner)).setSelection(1);
        click(publish, R.id.go_select);
        Intent selector = shadowOf(publish).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(friend);
        shadowOf(publish).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", picked));
        click(publish, R.id.publish_btn);

        PayPublishRemindActivity pay = nextActivity(PayPublishRemindActivity.class);
        TextView total = pay.findViewById(R.id.total_fee_tv);
        idleUntil("the reminder price", () -> total.getText().toString().endsWith("等1个人看，计费共0.10元"));
        return pay;
    }

    @Test
    public void reminderIsPaidFromTheBalanceWithThePayPassword() throws Exception {
        String friend = newPhone();
        signUp(friend, PWD);
        PayPublishRemindActivity pay = payScreen(friend);
        String me = UserSession.getUser().login;
        fund(me, 100);
        setPayPassword(me, "135790");
        click(pay, R.id.confirm_btn);
        enterPayPassword("135790");
        idleUntil("the paid post", pay::isFinishing);
        assertEquals("发布提醒成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0.90", serverBalance(me));
        String list = CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist");
        assertTrue(list, list.contains("新到一批运动鞋"));
        assertTrue(serverPost("/api-user/systemMessage/getList", "", token(friend)).contains("提醒你看TA的动态"));
    }

    @Test
    public void reminderUnpaidByAlipayIsNotShown() throws Exception {
        PayPublishRemindActivity pay = payScreen(newPhone());
        String before = CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist");
        click(pay, R.id.zfb_pay_ll);
        click(pay, R.id.confirm_btn);
        idleUntil("the Alipay answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // the post stays hidden until paid
        assertEquals(before.split("新到一批运动鞋", -1).length,
                CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist").split("新到一批运动鞋", -1).length);
    }

    @Test
    public void videoIsRefusedBeforeCertification() throws Exception {
        PublishActivity publish = PublishTest.openForm();
        PublishTest.photoGrid(publish).findViewById(R.id.add_video_ll).performClick();
        assertEquals("认证后方可发视频", ShadowToast.getTextOfLatestToast());
    }
}
