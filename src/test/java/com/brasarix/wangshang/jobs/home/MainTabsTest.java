/*
 * Signs up and logs in one user, waits for the main activity, then clicks its three tab buttons in
 * order. After each click the test checks the current tab index, the title and which fragments are
 * shown. Fragment 0 must stay hidden throughout. On the last tab it reads the balance and the
 * account number, then clicks the head row and expects the profile info activity to start.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** B8: after login the main screen opens; its "我的" tab shows the user and the balance and leads on. */
public class MainTabsTest extends AppTestCase {

    @Test
    public void loginOpensMainAndMineTabShowsUserAndBalance() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Login does not hand over the next screen at once, so the started-activity record is
        // polled before nextActivity takes the main screen.
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = nextActivity(MainActivity.class);
        assertEquals("商圈", ((TextView) main.findViewById(R.id.main_title_tv)).getText().toString());

        int[] tabs = {R.id.main_tab_brand, R.id.main_tab_find, R.id.main_tab_mine};
        String[] titles = {"品牌", "发现", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Fragment 0 is never one of the clicked tabs, so the button at loop index i maps to
            // tab i + 1. For example, i = 2, the 我的 button, must give tab 3.
            assertEquals(i + 1, main.getCurrentTab());
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.main_title_tv)).getText().toString());
            assertTrue(main.getTabFragment(i + 1).isVisible() && main.getTabFragment(0).isHidden());
        }
        TextView money = main.findViewById(R.id.money_tv);
        // The balance is filled in later than the tab switch, so the test waits for its ￥ sign
        // before comparing the exact amount of a new account.
        idleUntil("the balance", () -> money.getText().toString().startsWith("￥"));
        assertEquals("￥0.00", money.getText().toString());
        assertEquals("云桥商号：" + phone, ((TextView) main.findViewById(R.id.mine_shop_num)).getText().toString());

        click(main, R.id.mine_head_ly);
        nextActivity(MineInfoActivity.class);
    }
}
