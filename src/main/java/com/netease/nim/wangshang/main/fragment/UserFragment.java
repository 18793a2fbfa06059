/*
 * Shows the signed-in user's name, account number, avatar and wallet balance, and opens other
 * screens when the user taps its rows. updateUI reads the current account, looks up that account's
 * cached user info, fills the header and creates the wallet presenter, which reports the "balance"
 * fetch back through onSuccess or onFailure. The balance is fetched again when a received message
 * carries a transfer attachment or an RxBus event with code 8000 arrives, and the amount returned
 * by the wallet screen is shown directly. The RxBus registration and the message observer set up
 * in onInit and onActivityCreated are both removed in onDestroy.
 */
package com.netease.nim.wangshang.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.scan.CaptureActivity;
import com.brasarix.wangshang.bean.BalanceBean;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.MaxCardActivity;
import com.brasarix.wangshang.ui.module.Mine.BalanceLogActivity;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;
import com.brasarix.wangshang.ui.module.Mine.wallet.WalletActivity;
import com.brasarix.wangshang.ui.module.distributor.DistributorActivity;
import com.brasarix.wangshang.ui.module.fans.MyFansActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.chat.session.extension.TransferAccountsAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implementing BaseView2 lets WalletPresenter call back into this fragment, and each result
 * carries the tag that was passed to fetchWalletInfo.
 */
public class UserFragment extends MainTabFragment implements BaseView2{

    private ImageView headImg;
    private TextView nameTv;
    private TextView numTv;
    private ImageView codeImg;
    /**
     * Stays null until updateUI finds info for the account, and onCurrent treats null as "not
     * loaded yet".
     */
    private NimUserInfo userInfo;
    /**
     * Set on every updateUI call, and may be null; the business circle click does nothing while it
     * is null.
     */
    private String account;
    private LinearLayout llWallet;
    private LinearLayout llredEnvelopes;
    private LinearLayout llSaoGoods;
    private LinearLayout llYaoUser;
    private LinearLayout llShop;
    private LinearLayout llSetUser;


    private View headLy;
    private LinearLayout shopCircleLy;
    private LinearLayout settingLy;
    private LinearLayout scanLy;
    private LinearLayout mMyFansLl;
    private LinearLayout mMyDistributorLl;
    //余额
    private TextView mMoneyTv,mDetailTv,mManageTv;
    /**
     * Last known balance text, written by onSuccess or by the wallet screen's result; it is null
     * before the first fetch succeeds.
     */
    private String amount;
    /**
     * Request code for the wallet screen, kept apart from REQUEST_CODE_SCAN (111) so
     * onActivityResult can tell the two results apart.
     */
    public final static int WALLET = 1;

    /**
     * Created only when updateUI finds user info, so every refresh path checks it for null first.
     */
    private WalletPresenter mPaymentPresenter;
    private static final int REQUEST_CODE_SCAN = 111;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void onInit() {
        // Registers this fragment so its @Subscribe methods receive bus events; onDestroy
        // unregisters it.
        RxBus.get().register(this);

        // Clears the shared flag, so onResume reruns updateUI only if the flag is set to true
        // after this point.
        SharedState.isBusscircleLoading = false;

        headImg = (ImageView) findView(R.id.mine_head_img);
        nameTv = (TextView) findView(R.id.mine_name);
        numTv = (TextView) findView(R.id.mine_shop_num);
         codeImg   = (ImageView) findView(R.id.mine_zxing);
        headLy = findView(R.id.mine_head_ly);
        shopCircleLy = (LinearLayout) findView(R.id.mine_shop_ly);
        settingLy = (LinearLayout)findView(R.id.mine_setting_ly);
        scanLy = (LinearLayout) findView(R.id.mine_scan_ly);
        mMyFansLl =  (LinearLayout)findView(R.id.my_fans_ll);
        mMyDistributorLl = (LinearLayout) findView(R.id.my_distributor_ll);
        mMoneyTv = (TextView) findView(R.id.money_tv);
        mDetailTv = (TextView) findView(R.id.detail_tv);
        mManageTv = (TextView) findView(R.id.manage_tv);



        // The views must be found before this call, because initListener subscribes to clicks on
        // them.
        initListener();
        updateUI();
    }

    public void updateUI(){
        account = UserSession.getAccount();
        // The provider can return null for an account it has no info for, and then the header,
        // avatar and balance fetch are all skipped.
        NimUserInfo nimUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account); ;
        userInfo = nimUserInfo;
        if (userInfo != null) {
            if (userInfo.getName() != null){
                nameTv.setText(userInfo.getName());
            }else {
                nameTv.setText("未设置昵称！！！");
            }
            AvatarUtil.loadBuddyAvatarUrl(getContext(),userInfo.getAvatar(),headImg);
            // The check is on the info's account, but the text shows the cached session account.
            if(userInfo.getAccount() !=null){
                numTv.setText("云桥商号：" + account);
            }
            // Each updateUI call replaces the presenter with a new one and requests the balance
            // again.
            mPaymentPresenter = new WalletPresenter(this);
            mPaymentPresenter.fetchWalletInfo("balance");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();

        // Paired with registerObservers(false) in onDestroy.
        registerObservers(true);
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, register);
    }

    /**
     * Scans each batch of received messages and skips null messages and messages with no
     * attachment. The first TransferAccountsAttachment found is enough to trigger one balance
     * refetch, and only when a presenter exists.
     */
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if (imMessages != null) {
                boolean isNewTransform = false;
                for(IMMessage message : imMessages){
                    if(message == null || message.getAttachment() == null)
                        continue;
                    if(message.getAttachment() instanceof TransferAccountsAttachment){
                        isNewTransform = true;
                        break;
                    }
                }
                if(isNewTransform && mPaymentPresenter != null)
                    mPaymentPresenter.fetchWalletInfo("balance");
            }
        }
    };

    /**
     * Each row passes its clicks through throttleFirst(1, SECONDS), so taps made within one second
     * of the last accepted tap are dropped and only one screen opens.
     */
    public void initListener(){

        //个人信息
        RxView.clicks(headLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Intent intent = new Intent(getContext(),MineInfoActivity.class);
                        startActivity(intent);
                    }
                });

        //商圈

        RxView.clicks(shopCircleLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // account comes from UserSession and can be null, and then the tap is
                        // ignored.
                        if (account == null) {
                            return;
                        }
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
                        // If the user info is not cached, name and avatar are passed as null while
                        // the account is still passed.
                        NavigationHelper.openBusinessCircle(getActivity(), userInfo != null ? userInfo.getName() : null,
                                account, userInfo != null ? userInfo.getAvatar() : null);
                    }
                });

        //设置

        RxView.clicks(settingLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Intent intent = new Intent(getContext(), SystemSettingActivity.class);
                        startActivity(intent);
                    }
                });

        //扫一扫
        RxView.clicks(scanLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // The scanned text comes back in onActivityResult under REQUEST_CODE_SCAN.
                        startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                    }
                });






        //名片
        RxView.clicks(codeImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        NavigationHelper.openActivity(getActivity(), MaxCardActivity.class);
                    }
                });

        //我的粉丝
        RxView.clicks(mMyFansLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        NavigationHelper.openActivity(getActivity(), MyFansActivity.class);
                    }
                });
        //我的分销商
        RxView.clicks(mMyDistributorLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        NavigationHelper.openActivity(getActivity(), DistributorActivity.class);
                    }
                });


        RxView.clicks(mMoneyTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Intent intent = new Intent(getContext(), WalletActivity.class);
                        // Passes the current balance, which may be null before the first
                        // successful fetch. An OK result returns the new amount.
                        intent.putExtra("amount", amount);
                        startActivityForResult(intent, WALLET);
                    }
                });

        RxView.clicks(mDetailTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Intent intent = new Intent(getContext(), BalanceLogActivity.class);
                        startActivity(intent);
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and for OK results data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == WALLET) {
                // For example, a returned "12.50" is shown as "￥12.50" and replaces the fetched
                // value.
                amount = data.getStringExtra("amount");
                mMoneyTv.setText("￥" + amount);
            }
            if (requestCode == REQUEST_CODE_SCAN) {
                // 名片二维码打开对方的资料，其它内容按文本显示
                String result = data.getStringExtra(CaptureActivity.EXTRA_RESULT);
                // For example, a result of cardPrefix + "abc" opens the profile of account "abc".
                // A null result, or any other text, goes to the text result screen.
                if (result != null && result.startsWith(MaxCardActivity.cardPrefix)) {
                    UserProfileActivity.start(getContext(), result.substring(MaxCardActivity.cardPrefix.length()));
                } else {
                    NavigationHelper.openScanTextResult(getContext(), result);
                }
            }
        }
    }


    /**
     * Receives bus code 11001 on the main thread and currently does nothing.
     */
    @Subscribe(code = 11001,threadMode = ThreadMode.MAIN)
    public void orderCancelRefund(){

    }


    /**
     * Bus code 8000 triggers a balance refetch on the main thread, but only once a presenter
     * exists.
     */
    @Subscribe(code = 8000,threadMode = ThreadMode.MAIN)
    public void publish() {
        if(mPaymentPresenter != null)
            mPaymentPresenter.fetchWalletInfo("balance");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops receiving message batches, so the anonymous observer no longer calls into this
        // destroyed fragment.
        registerObservers(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before updateUI runs, so each time it is set causes one refresh.
        if(SharedState.isBusscircleLoading) {
            SharedState.isBusscircleLoading = false;
            updateUI();
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // 用户信息尚未加载且已登录时刷新界面
        if(userInfo == null && UserSession.isLoggedIn()) {
            updateUI();
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Shows the message for a failure of any tag; the tag and code are not used.
     */
    @Override
    public void onFailure(String tag, String code, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object bean) {
        if("balance".equals(tag)){
            // The cast relies on the "balance" tag always carrying a BalanceBean.
            BalanceBean balanceBean = (BalanceBean) bean;
            amount = balanceBean.amount;
            mMoneyTv.setText("￥" + amount);
        }
    }
}
