package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.Mine.wallet.WalletActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.WithdrawApplyActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.WithdrawResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C16: withdraw from the wallet with the pay password; the server's balance goes down. */
public class WithdrawTest extends WalletTestCase {

    @Test
    public void withdrawLowersTheBalanceAndShowsTheResult() throws Exception {
        String phone = newUser("提现甲", 1250);
        setPayPassword(phone, "123456");
        WalletActivity wallet = wallet(phone);
        WithdrawApplyActivity apply = apply(wallet);
        // The balance of 1250 given to newUser is expected to read as 12.50 yuan.
        assertEquals("当前零钱余额12.50元，", text(apply, R.id.money_tv));

        fill(apply, "2.5", "payee@example.com");
        enterPayPassword("123456");
        // The withdrawal answer arrives on the main looper, and the apply screen finishes only
        // after it does.
        idleUntil("the withdrawal", apply::isFinishing);
        WithdrawResultActivity result = nextActivity(WithdrawResultActivity.class);
        assertEquals("￥2.5", text(result, R.id.money_tv));
        assertEquals("payee@example.com", text(result, R.id.account_tv));
        // Hands the apply screen's result back to the wallet, as the system would; the wallet's
        // label is checked only after this.
        shadowOf(wallet).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        // 12.50 minus 2.5 leaves 10.00, on the wallet screen and on the server alike.
        assertEquals("￥10.00", text(wallet, R.id.money_tv));
        assertEquals("10.00", serverBalance(phone));
    }

    @Test
    public void withdrawRefusesBadInputAndAWrongPayPassword() throws Exception {
        String phone = newUser("提现乙", 500);
        setPayPassword(phone, "123456");
        WithdrawApplyActivity apply = apply(wallet(phone));

        fill(apply, "", "payee@example.com");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // 6 yuan is more than the 5.00 balance, so the amount check refuses it.
        fill(apply, "6", "payee@example.com");
        assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
        fill(apply, "1", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        fill(apply, "1", "12345");
        assertEquals("请输入正确账号", ShadowToast.getTextOfLatestToast());

        fill(apply, "1", "payee@example.com");
        enterPayPassword("654321");
        idleUntil("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong pay password leaves the balance at 5.00.
        assertEquals("5.00", serverBalance(phone));
    }

    private static WalletActivity wallet(String phone) {
        click(mineTab(phone), R.id.money_tv);
        return nextActivity(WalletActivity.class);
    }

    private static WithdrawApplyActivity apply(WalletActivity wallet) {
        click(wallet, R.id.withdraw_btn);
        return nextActivity(WithdrawApplyActivity.class);
    }

    private static void fill(WithdrawApplyActivity apply, String amount, String account) {
        ((EditText) apply.findViewById(R.id.money_et)).setText(amount);
        ((EditText) apply.findViewById(R.id.alipay_et)).setText(account);
        // click idles the main looper, so each toast is already shown when it is read.
        click(apply, R.id.withdraw_btn);
    }
}
