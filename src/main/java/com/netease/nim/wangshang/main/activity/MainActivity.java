/*
 * Hosts the four bottom tabs of the signed-in home screen, keeping one fragment per tab in the
 * fragments array and switching between them through selectTab, which adds a fragment the first
 * time and afterwards only shows or hides it. The static field current lets the static logout
 * methods finish the running screen from anywhere in the app. A launch carrying
 * EXTRA_SHOW_RECEIVED_RED_PACKET, seen in onCreate or onNewIntent, goes through handleIntent to a
 * wallet fetch whose result reaches onSuccess and opens the received red packet dialog. initView
 * must run before initListener and initData, since both read the views and fragments it fills.
 */
package com.netease.nim.wangshang.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.app.WSApplication;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.BalanceBean;
import com.brasarix.wangshang.keepalive.JobKeepAlive;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.ReceivedRedPacketDialog;
import com.brasarix.wangshang.ui.module.businesscircle.BrandListFragment;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleFragment;
import com.brasarix.wangshang.ui.module.find.FindFragment;
import com.brasarix.wangshang.ui.module.im.SearchAllActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.ActivityStack;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.main.fragment.MainTabFragment;
import com.netease.nim.wangshang.main.fragment.UserFragment;
import com.netease.nim.wangshang.ws.login.LogoutHelper;

/**
 * 主界面：底部四个 Tab（商圈、品牌、发现、我的），每个 Tab 一个 Fragment，切换时隐藏/显示而不重建，
 * 所以各 Tab 保留自己的状态。“我的”用 UserFragment（它比 MineFragment 多钱包、粉丝、分销商；
 * MineFragment 的“我的二维码”从个人信息页 MineInfoActivity 进入）。
 * 标题栏的搜索进入全局搜索 SearchAllActivity。
 * 它不继承 BaseActivity：BaseActivity.logout() 要调用这里的静态 logout()。
 */
public class MainActivity extends UI implements BaseView2 {

    /**
     * 登录后进入首页时带上，首页显示“收到红包”对话框（金额为钱包余额）
     */
    public static final String EXTRA_SHOW_RECEIVED_RED_PACKET = "showReceivedRedPacket";

    /**
     * Header title for each tab by index; its length also sets how many tabs there are, so it must
     * stay in step with tabViews and the four fragments built in initView.
     */
    private static final String[] TAB_TITLES = {"商圈", "品牌", "发现", "我的"};
    /**
     * Each tab fragment is added under this prefix plus its index, for example main_tab_2 for the
     * third tab, which is how initView finds it again after a recreation.
     */
    private static final String TAG_PREFIX = "main_tab_";
    /**
     * Action key passed to the wallet fetch and matched again in onSuccess, so only this request
     * opens the dialog.
     */
    private static final String RED_PACKET_BALANCE = "receivedRedPacketBalance";

    /**
     * 正在运行的主界面，logout() 用它关闭首页；onDestroy 清掉
     */
    private static MainActivity current;

    private TextView titleView;
    private TextView searchView;
    private TextView[] tabViews;
    private Fragment[] fragments;
    /**
     * Stays -1 until the first selectTab call with a valid index.
     */
    private int currentTab = -1;
    /**
     * Created lazily the first time a launch asks for the red packet dialog, then reused.
     */
    private WalletPresenter walletPresenter;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * extras 里的值原样带给首页（例如 showReceivedRedPacket）；已有的首页被带到前台，其上的界面关闭
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running home screen: the activities above it are
        // closed and the intent arrives in onNewIntent rather than in a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * BaseActivity.logout() 已经清掉 IM 登录并打开了登录页，这里清掉本地的登录标志、取消保活任务并关闭首页
     */
    public static void logout() {
        // Only the login flag and the keep-alive job are cleared here; unlike the two-argument
        // logout, the stored tokens are not touched.
        PrefsUtil.setLogin(false);
        JobKeepAlive.getInstance(WSApplication.getInstance()).cancelJob();
        // Skips a screen that is already closing.
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }

    /**
     * 完整的退出登录：清掉保存的登录（IM token、登录标志、会话 token）、注销 IM，打开登录页 LoginActiivty
     * 并关闭首页。kickOut 为 true 表示被踢下线（例如账号在其他设备登录），会提示用户。
     */
    public static void logout(Context context, boolean kickOut) {
        // Stored credentials go first: the IM token is set to an empty string, the local login
        // flag to false and the session token to null.
        Preferences.saveUserToken("");
        PrefsUtil.setLogin(false);
        UserSession.setToken(null);
        LogoutHelper.logout();
        NavigationHelper.stopLocalService(context.getApplicationContext());
        JobKeepAlive.getInstance(context.getApplicationContext()).cancelJob();

        // The login page is started before current is finished, so the task still has a screen to
        // show when the home screen closes.
        Intent intent = new Intent(context, LoginActiivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The device-login notice is shown only for a forced logout.
        if (kickOut) {
            ToastUtil.showToastRes(R.string.equipment_login);
        }
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance for the static logout methods; onDestroy clears it only if no
        // newer instance has replaced it.
        current = this;
        setContentView(R.layout.activity_main_tabs);
        // On a recreation the launch intent can still carry the flag, so it is dropped here to
        // keep the balance fetch and dialog from happening a second time.
        if (savedInstanceState != null) {
            getIntent().removeExtra(EXTRA_SHOW_RECEIVED_RED_PACKET);
        }
        initView();
        initListener();
        initData();
        // Pushed onto the app's ActivityStack after setup; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.main_title_tv);
        searchView = (TextView) findViewById(R.id.main_search_tv);
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.main_tab_circle),
                (TextView) findViewById(R.id.main_tab_brand),
                (TextView) findViewById(R.id.main_tab_find),
                (TextView) findViewById(R.id.main_tab_mine)};
        // 重建时 FragmentManager 已恢复了各 Tab，按 tag 取回，避免重复添加
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[TAB_TITLES.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAG_PREFIX + i);
        }
        // Only tabs the FragmentManager did not restore get a new fragment; each index has its own
        // fragment type, so the order here must match TAB_TITLES and tabViews.
        if (fragments[0] == null) fragments[0] = BusinessCircleFragment.newInstance();
        if (fragments[1] == null) fragments[1] = BrandListFragment.newInstance();
        if (fragments[2] == null) fragments[2] = new FindFragment();
        if (fragments[3] == null) fragments[3] = new UserFragment();
    }

    private void initListener() {
        for (int i = 0; i < tabViews.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own index.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchAllActivity.class));
            }
        });
    }

    private void initData() {
        // Opens on the first tab, 商圈, and only then checks the launch intent for the red packet
        // request.
        selectTab(0);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra reads as false, so an ordinary launch does nothing here.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_RECEIVED_RED_PACKET, false)) {
            // 只显示一次
            intent.removeExtra(EXTRA_SHOW_RECEIVED_RED_PACKET);
            if (walletPresenter == null) {
                walletPresenter = new WalletPresenter(this);
            }
            walletPresenter.fetchWalletInfo(RED_PACKET_BALANCE);
        }
    }

    /**
     * 当前显示的 Tab 下标
     */
    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int index) {
        // An out-of-range index is ignored, leaving the current tab and title unchanged.
        if (index < 0 || index >= fragments.length) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Example: at startup with nothing added, selectTab(0) adds only fragment 0 under
        // main_tab_0; a later selectTab(2) hides fragment 0, adds fragment 2 under main_tab_2, and
        // leaves fragments 1 and 3 alone because they were never added.
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.main_container, fragment, TAG_PREFIX + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            // The selected label gets one fixed color and every other label another, so exactly
            // one tab looks active.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#FF6A00") : Color.parseColor("#666666"));
        }
        // Committed synchronously so the selected fragment is attached before onCurrent runs
        // below; allowing state loss keeps a switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        titleView.setText(TAB_TITLES[index]);
        Fragment selected = fragments[index];
        // Only MainTabFragment subclasses receive onCurrent, which runs their one-time setup once
        // their view exists.
        if (selected instanceof MainTabFragment) {
            ((MainTabFragment) selected).onCurrent();
        }
    }

    public Fragment getTabFragment(int index) {
        // Callers must pass an index from 0 to 3.
        return fragments[index];
    }

    @Override
    public void showLoading(String loadingText) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onSuccess(String action, Object data) {
        // Other actions, and data that is not a BalanceBean, are ignored.
        if (RED_PACKET_BALANCE.equals(action) && data instanceof BalanceBean) {
            String amount = ((BalanceBean) data).amount;
            ReceivedRedPacketDialog dialog = new ReceivedRedPacketDialog(this);
            // A null or empty amount is shown as 0.00.
            dialog.setMoney(TextUtils.isEmpty(amount) ? "0.00" : amount);
            dialog.showDialog();
        }
    }

    @Override
    public void onFailure(String action, String code, String message) {
    }

    @Override
    protected void onDestroy() {
        // An older instance can be destroyed after a newer one became current; clearing only its
        // own reference keeps the newer one reachable for logout.
        if (current == this) {
            current = null;
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
