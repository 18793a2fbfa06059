/*
 * Checks transfers started from a one-to-one chat's transfer action. chatWith logs the sender in,
 * waits for the IM login, adds the receiver as a friend directly, drains the activities the login
 * started, and opens the chat. openTransfer finds the transfer action by its text and opens the
 * transfer screen. The first test sends 3.5 with a note and checks the completion screen, both
 * server balances, and the transfer message in the chat. The second test checks the toasts for
 * empty and zero amounts, and that a wrong pay password leaves the balance at 1.00.
 */
package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.im.PaymentCompletionActivity;
import com.brasarix.wangshang.ui.module.im.TransferAccountsActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C18: transfer to a friend from the chat's "转账" action, with the pay password. */
public class TransferTest extends WalletTestCase {

    @Test
    public void transferMovesMoneyAndSendsTheTransferMessage() throws Exception {
        // 1000 fen is 10.00, so sending 3.5 leaves 6.50 and gives the friend 3.50.
        String me = newUser("转账甲", 1000);
        String friend = newUser("收款乙", 0);
        setPayPassword(me, "123456");
        MessageActivity chat = chatWith(me, friend);
        TransferAccountsActivity transfer = openTransfer(chat);

        ((EditText) transfer.findViewById(R.id.money_et)).setText("3.5");
        click(transfer, R.id.description_tv);
        // The note typed in this dialog is copied to the description field on confirm.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.msg_et)).setText("货款");
        note.findViewById(R.id.confirm_tv).performClick();
        assertEquals("货款", text(transfer, R.id.description_content_tv));
        click(transfer, R.id.transfer_accounts_btn);
        // Confirming the amount opens the six-digit pay password dialog, which enterPayPassword
        // waits for and fills in.
        enterPayPassword("123456");

        idleUntil("the transfer", transfer::isFinishing);
        // The completion screen shows the amount as typed, 3.5, while the server reports it with
        // two decimals.
        assertEquals("3.5", text(nextActivity(PaymentCompletionActivity.class), R.id.money_tv));
        assertEquals("6.50", serverBalance(me));
        assertEquals("3.50", serverBalance(friend));
        View root = chat.getWindow().getDecorView();
        // The message reaches the chat asynchronously, so the test waits for the amount in the
        // chat's view tree before looking for the note.
        idleUntil("the transfer message", () -> findText(root, "¥3.5") != null);
        assertNotNull(findText(root, "鑫达通转账-货款"));
    }

    @Test
    public void transferRefusesBadAmountsAndAWrongPayPassword() throws Exception {
        // 100 fen is 1.00, the balance the refused transfer must leave untouched.
        String me = newUser("转账丙", 100);
        String friend = newUser("收款丁", 0);
        setPayPassword(me, "123456");
        TransferAccountsActivity transfer = openTransfer(chatWith(me, friend));

        click(transfer, R.id.transfer_accounts_btn);
        assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.money_et)).setText("0");
        click(transfer, R.id.transfer_accounts_btn);
        // 0 passes the empty check but is refused as a format error, while 0.5 is then accepted up
        // to the password step.
        assertEquals("转账金额格式不对", ShadowToast.getTextOfLatestToast());

        ((EditText) transfer.findViewById(R.id.money_et)).setText("0.5");
        click(transfer, R.id.transfer_accounts_btn);
        enterPayPassword("654321");
        idleUntil("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No money moved after the wrong password.
        assertEquals("1.00", serverBalance(me));
    }

    /** Logs me in and opens the chat with the friend (made a friend on the IM side). */
    private static MessageActivity chatWith(String me, String friend) {
        Activity login = logIn(me, PWD);
        // Adding a friend needs the IM account logged in, so the test waits until the UI kit
        // reports this user's account.
        idleUntil("the IM login", () -> me.equals(NimUIKit.getAccount()));
        // Adds the friend directly, and the wait below confirms that the IM side lists them as a
        // friend.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        idleUntil("the friendship", () -> NIMClient.getService(FriendService.class).isMyFriend(friend));
        // Takes every queued started activity off the list, so nextActivity below returns the chat
        // rather than a screen the login opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip what the login started
        }
        // The login activity serves as the context for starting the chat.
        SessionHelper.startP2PSession(login, friend);
        return nextActivity(MessageActivity.class);
    }

    private static TransferAccountsActivity openTransfer(MessageActivity chat) {
        // The action is found in the chat's view tree by the transfer_accounts string rather than
        // by a view id.
        findText(chat.getWindow().getDecorView(), chat.getString(R.string.transfer_accounts)).performClick();
        return nextActivity(TransferAccountsActivity.class);
    }
}
