/*
 * Tests posts that remind chosen contacts and are paid for per contact, and the video that only
 * certified members may post. The class extends the wallet test base for funding, pay passwords
 * and balance reads, and builds its forms with PublishTest's helpers. payScreen makes one IM
 * friend, picks that friend in the contact selector and publishes, which leads to the pay screen
 * at 0.10 for one contact. The three reminder tests then pay from the balance with a known pay
 * password, set the pay password on the way, or fail through Alipay. The video test is refused
 * before certification and publishes after it.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.jobs.wallet.WalletTestCase;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.module.publish.PayPublishRemindActivity;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** D23: a post that reminds chosen contacts, paid per contact, and the member-only video. */
public class PublishExtrasTest extends WalletTestCase {

    /** A post with a photo that reminds the user's IM friend; returns the pay screen publishing leads to. */
    private static PayPublishRemindActivity payScreen(String friend) throws Exception {
        PublishActivity publish = PublishTest.openForm();
        String me = UserSession.getUser().login;
        PublishTest.addPhoto(publish);
        // The friend is added only once the IM account matches the app login, and the test waits
        // until the friendship is in place before using it.
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> NIMClient.getService(FriendService.class).isMyFriend(friend));

        // "remind who sees it": pick the friend in the contact selector
        ((Spinner) publish.findViewById(R.id.aite_spinner)).setSelection(1);
        click(publish, R.id.go_select);
        Intent selector = shadowOf(publish).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(friend);
        // The contact selector's result carries the picked accounts under "RESULT_DATA".
        shadowOf(publish).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", picked));
        click(publish, R.id.publish_btn);

        PayPublishRemindActivity pay = nextActivity(PayPublishRemindActivity.class);
        TextView total = pay.findViewById(R.id.total_fee_tv);
        // One reminded contact gives the price text ending "等1个人看，计费共0.10元".
        idleUntil("the reminder price", () -> total.getText().toString().endsWith("等1个人看，计费共0.10元"));
        return pay;
    }

    @Test
    public void reminderIsPaidFromTheBalanceWithThePayPassword() throws Exception {
        String friend = newPhone();
        signUp(friend, PWD);
        PayPublishRemindActivity pay = payScreen(friend);
        String me = UserSession.getUser().login;
        // The account is funded and given a known pay password on the server before confirming.
        // The balance check then expects 0.90 left after the 0.10 charge.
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
        // The reminded friend's system messages, read with the friend's own token, must hold the
        // reminder.
        assertTrue(serverPost("/api-user/systemMessage/getList", "", token(friend)).contains("提醒你看TA的动态"));
    }

    @Test
    public void reminderIsPaidWithAPayPasswordSetOnTheWay() throws Exception {
        String friend = newPhone();
        signUp(friend, PWD);
        PayPublishRemindActivity pay = payScreen(friend);
        String me = UserSession.getUser().login;
        fund(me, 100);
        click(pay, R.id.confirm_btn);
        // no pay password yet: the screen sends the user to set one
        idleUntil("the pay password screen", () -> SavePayPwdActivity.class.getName().equals(
                shadowOf(pay).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent setPwd = shadowOf(pay).getNextStartedActivityForResult().intent;
        setPayPassword(me, "135790");
        // The server is given the pay password first. The returned "passWord" extra must then
        // match it for the payment to go through.
        shadowOf(pay).receiveResult(setPwd, Activity.RESULT_OK, new Intent().putExtra("passWord", "135790"));
        idleUntil("the paid post", pay::isFinishing);
        assertEquals("0.90", serverBalance(me));
    }

    @Test
    public void reminderUnpaidByAlipayIsNotShown() throws Exception {
        PayPublishRemindActivity pay = payScreen(newPhone());
        // The list is saved before paying, so the post's text can be counted in it before and
        // after.
        String before = CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist");
        click(pay, R.id.zfb_pay_ll);
        click(pay, R.id.confirm_btn);
        idleUntil("the Alipay answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // A failed Alipay payment keeps the pay screen open.
        assertFalse(pay.isFinishing());
        // the post stays hidden until paid
        assertEquals(before.split("新到一批运动鞋", -1).length,
                CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist").split("新到一批运动鞋", -1).length);
    }

    @Test
    public void videoIsRefusedBeforeCertificationAndPublishedAfterIt() throws Exception {
        PublishActivity publish = PublishTest.openForm();
        View addVideo = PublishTest.photoGrid(publish).findViewById(R.id.add_video_ll);
        addVideo.performClick();
        assertEquals("认证后方可发视频", ShadowToast.getTextOfLatestToast());

        // certified: the fee paid through Alipay, then the server's operator approves it
        String me = UserSession.getUser().login;
        // Certification is done on the server: the member fee order is made with payType 1 and
        // confirmed as paid, then the store is approved. Logging in again loads the user after
        // approval.
        confirmPaid(serverPost("/api-user/api/account/beMemberPay", "payType=1&totalFee=36500&yearCount=1", token(me)));
        String approved = serverPost("/stub/approve-store", "login=" + me, null);
        assertTrue(approved, approved.contains("认证已通过"));
        logIn(me, "abc12345");

        Thread.sleep(1100); // the button takes one click a second
        addVideo.performClick();
        // Item 1 of the video dialog's list leads to a gallery pick through ACTION_GET_CONTENT.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File video = File.createTempFile("shoes", ".mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        View uploading = publish.findViewById(R.id.video_loading_bar_ll);
        // The upload is taken as finished when the loading bar is gone.
        idleUntil("the video upload", () -> uploading.getVisibility() == View.GONE);
        click(publish, R.id.publish_btn);
        idleUntil("the published post", publish::isFinishing);
        String list = CircleTestCase.get("/api-busscircle/Busscircle/allcirclelist");
        // The non-greedy match takes the first video key after the post's content. It is a
        // goods/video/ path of word characters and dashes ending in .mp4, captured as group 1 for
        // the file fetch below.
        Matcher posted = Pattern.compile("\"content\":\"新到一批运动鞋\".*?\"video\":\"(goods/video/[\\w-]+\\.mp4)\"").matcher(list);
        assertTrue(list, posted.find());
        // the object store holds the uploaded file under the post's key
        assertTrue(CircleTestCase.get("/files/ws-picture/picture/" + posted.group(1)).contains("ftypmp42"));
    }
}
