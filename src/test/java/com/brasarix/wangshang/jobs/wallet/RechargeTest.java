/*
 * Follows a recharge of 3 yuan from the mine tab through the wallet. The first attempt fails
 * because the Alipay platform answers unpaid by default, and no screen starts. After
 * setPaid(true), the second attempt finishes the recharge screen, opens the success screen, and
 * hands its result to the wallet, which then shows ￥8.00. The test then confirms the order to the
 * server as the platform would, and checks the server balance and that the balance log names a
 * WeChat recharge.
 */
package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.pay.util.AlipayPlatform;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.Mine.wallet.RechargePayActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.RechargeSuccessActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C15: recharge from the wallet; Alipay answers unpaid unless the test lets the payment through. */
public class RechargeTest extends WalletTestCase {

    @Test
    public void rechargeStaysUnpaidUntilPaidThenBalanceRises() throws Exception {
        // 500 fen is a starting balance of 5.00, so adding 3 gives the 8.00 checked below.
        String phone = newUser("充值甲", 500);
        click(mineTab(phone), R.id.money_tv);
        WalletActivity wallet = nextActivity(WalletActivity.class);
        click(wallet, R.id.recharge_btn);
        RechargePayActivity recharge = nextActivity(RechargePayActivity.class);
        // The payment channels load asynchronously, and the Alipay row becoming visible marks
        // their arrival.
        idleUntil("the channels", () -> recharge.findViewById(R.id.zfb_pay_ll).getVisibility() == View.VISIBLE);

        click(recharge, R.id.next_btn);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.money_et)).setText("3");
        click(recharge, R.id.next_btn);
        idleUntil("the unpaid answer", () -> "支付宝不可用，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer must not start the success screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AlipayPlatform.setPaid(true);
        click(recharge, R.id.next_btn);
        idleUntil("the recharge", recharge::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("￥3", text(nextActivity(RechargeSuccessActivity.class), R.id.money_tv));
        // Robolectric does not deliver activity results by itself, so the recharge screen's result
        // code and intent are handed to the wallet here.
        shadowOf(wallet).receiveResult(recharge.getIntent(), shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        assertEquals("￥8.00", text(wallet, R.id.money_tv));

        // Confirms the last order string the Alipay platform received before the server balance is
        // read.
        confirmPaid(AlipayPlatform.lastOrderInfo());
        assertEquals("8.00", serverBalance(phone));
        // the WeChat row, selected by default, is the channel the server was asked for
        assertTrue(serverPost("/api-payment/pay/balanceLog/list", "", token(phone)).contains("微信充值"));
    }
}
