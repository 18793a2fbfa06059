/*
 * Checks a user funded with 1250 fen: the mine tab and the wallet both show ￥12.50. The current
 * month's balance log holds one Alipay recharge of +12.50, with totals to match. Choosing the
 * first year and month in the picker then shows 2018-1, an empty list and zero totals.
 */
package com.brasarix.wangshang.jobs.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.Mine.BalanceLogActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.WalletActivity;
import com.brasarix.wangshang.ui.widget.wheel.WheelChoiceView;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C14: the balance on the "mine" tab, the wallet screen, and the monthly balance log with its month picker. */
public class WalletTest extends WalletTestCase {

    @Test
    public void mineTabLeadsToWalletAndMonthlyBalanceLog() throws Exception {
        MainActivity main = mineTab(newUser("钱包甲", 1250));
        assertEquals("￥12.50", text(main, R.id.money_tv));

        click(main, R.id.money_tv);
        WalletActivity wallet = nextActivity(WalletActivity.class);
        assertEquals("￥12.50", text(wallet, R.id.money_tv));

        // The detail link is clicked on the main screen, which is still the activity under test
        // after the wallet opened.
        click(main, R.id.detail_tv);
        BalanceLogActivity log = nextActivity(BalanceLogActivity.class);
        RecyclerView list = log.findViewById(R.id.listview);
        // The log loads asynchronously, and exactly one row is expected: the funding recharge made
        // by newUser.
        idleUntil("the balance log", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getChildCount());
        assertEquals("支付宝充值", text(list.getChildAt(0), R.id.remark_tv));
        assertEquals("+12.50", text(list.getChildAt(0), R.id.money_tv));
        assertEquals("上月结余:￥0.00元", text(log, R.id.lastmonth_amount));
        assertEquals("支出￥0.00  收入￥12.50  结余￥12.50", text(log, R.id.detail_tv));

        // the month picker: its first year (2018) and January hold nothing
        click(log, R.id.month_tv);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelChoiceView) picker.findViewById(R.id.whell_year)).setCurrentItem(0);
        ((WheelChoiceView) picker.findViewById(R.id.whell_month)).setCurrentItem(0);
        picker.findViewById(R.id.complete_tv).performClick();
        assertEquals("2018-1", text(log, R.id.month_tv));
        // Choosing a month reloads the log, which for this month must end up empty.
        idleUntil("the empty month", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("支出￥0.00  收入￥0.00  结余￥0.00", text(log, R.id.detail_tv));
    }
}
