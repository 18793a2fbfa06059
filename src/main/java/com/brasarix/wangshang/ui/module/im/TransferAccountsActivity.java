/*
 * Transfers money to the account named in the intent. The transfer button validates the amount,
 * stores it, and asks WalletPresenter for a summary tagged "hasPayPwd". onSuccess then either
 * opens SavePayPwdActivity for a result or shows EnterPayPwdDialog, and both routes pass a
 * password to doTransfer. When the transfer request succeeds, the page sends a transfer message in
 * the chat, opens the completion page, posts on RxBus, sets a global flag and finishes. An
 * optional description is edited in TransferInputDialog and returned through onClick.
 */
package com.brasarix.wangshang.ui.module.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.TransferPresenter;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.EnterPayPwdDialog;
import com.brasarix.wangshang.ui.dialog.TransferInputDialog;
import com.brasarix.wangshang.util.DecimalUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.global.TempUikitGlobal;
import com.netease.nim.wangshang.main.helper.MessageHelper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import gorden.rxbus2.RxBus;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class TransferAccountsActivity extends BaseActivity implements OnObjectClickListener {
    /**
     * Matched in onActivityResult to tell the result of SavePayPwdActivity apart.
     */
    public static final int payPwdRequestCode = 1;
    private Titlebar titleBar;
    private ImageView avatarIv;
    private TextView nameTv;
    private EditText moneyEt;
    private TextView descriptionContentTv;
    private TextView descriptionTv;
    private Button transferBtn;

    private String toAccount;
    private NimUserInfo userInfo;
    /**
     * The validated amount text, kept as typed. It must be set before the password check starts,
     * because doTransfer and the success message both read it later.
     */
    private String amount;

    private TransferPresenter transferPresenter;
    private WalletPresenter payPwdChecker;
    private TransferInputDialog descriptionDialog;
    private EnterPayPwdDialog payPwdDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_accounts;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            toAccount = intent.getStringExtra("extra_data");
        }
        // Without a target account the activity finishes without binding any views.
        if (TextUtils.isEmpty(toAccount)) {
            finish();
        } else {
            titleBar = findViewById(R.id.title_bar);
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            moneyEt = findViewById(R.id.money_et);
            descriptionContentTv = findViewById(R.id.description_content_tv);
            descriptionTv = findViewById(R.id.description_tv);
            transferBtn = findViewById(R.id.transfer_accounts_btn);
        }
    }

    @Override
    public void initData() {
        titleBar.bindActivity(this);
        titleBar.setTitle("转账");
        transferPresenter = new TransferPresenter(this);
        payPwdChecker = new WalletPresenter(this);
        // The cast requires the provider to return a NimUserInfo. When it returns null the name
        // stays blank, though the avatar is still loaded.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(toAccount);
        AvatarUtil.loadBuddyAvatar(TransferAccountsActivity.this, toAccount, avatarIv);
        if (userInfo != null) {
            // A friend alias, when set, is shown instead of the user's own name.
            String alias = UserDisplayUtil.getFriendAlias(this, toAccount);
            if (TextUtils.isEmpty(alias)) {
                nameTv.setText(userInfo.getName());
            } else {
                nameTv.setText(alias);
            }
        }
    }

    @Override
    public void initListener() {
        RxView.clicks(descriptionTv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The dialog is pre-filled with the current description, and this activity
                // receives its confirm click in onClick.
                descriptionDialog = new TransferInputDialog(activity, descriptionContentTv.getText().toString(), TransferAccountsActivity.this);
                descriptionDialog.show();
            }
        });
        RxView.clicks(transferBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // An empty field, a value that does not parse, or one at or below zero is rejected
                // with a toast. For example, "0.00" parses to 0 and "abc" throws, so both stop
                // here.
                String moneyStr = moneyEt.getText().toString().trim();
                if (TextUtils.isEmpty(moneyStr)) {
                    ToastUtil.showToast("请输入转账金额");
                } else {
                    try {
                        double money = Double.parseDouble(moneyStr);
                        if (money <= 0) {
                            ToastUtil.showToast("转账金额格式不对");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast("转账金额格式不对");
                        return;
                    }
                    amount = moneyStr;
                    // "hasPayPwd" is not a URL but a tag that onSuccess matches to route the
                    // wallet summary result.
                    payPwdChecker.fetchWalletSummary("hasPayPwd");
                }
            }
        });
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the StringUtils3 helper returns true, the text is written back and the
                // cursor moved to its end. Setting the text fires this watcher again.
                if (StringUtils3.fixAmountInput(editable)) {
                    moneyEt.setText(editable.toString());
                    moneyEt.setSelection(editable.length());
                }
            }
        });
    }

    @Override
    public void onClick(int resId, Object object) {
        // Only confirm_tv is handled. Empty content clears the description and restores the "add"
        // label; otherwise the label reads as an edit.
        switch (resId) {
            case R.id.confirm_tv:
                String content = (String) object;
                if (TextUtils.isEmpty(content)) {
                    descriptionContentTv.setText("");
                    descriptionTv.setText("添加转账说明");
                } else {
                    descriptionContentTv.setText(content);
                    descriptionTv.setText("修改");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so neither dialog window outlives the activity.
        if (descriptionDialog != null) {
            descriptionDialog.dismiss();
        }
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String url, String errCode, String errMsg) {
        super.onFailure(url, errCode, errMsg);
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onSuccess(String url, Object t) {
        super.onSuccess(url, t);
        if ("hasPayPwd".equals(url)) {
            // The result must be an int here. 0 opens SavePayPwdActivity for a result, 1 asks for
            // the password, and any other value does nothing.
            int flag = (int) t;
            if (flag == 0) {
                Intent intent = new Intent(this, SavePayPwdActivity.class);
                startActivityForResult(intent, payPwdRequestCode);
            } else if (flag == 1) {
                // One dialog is reused while it exists, but its callback is replaced on every
                // check.
                if (payPwdDialog == null) {
                    payPwdDialog = new EnterPayPwdDialog(this);
                }
                payPwdDialog.setCallback(new OnObjectClickListener() {
                    @Override
                    public void onClick(int resId, Object object) {
                        switch (resId) {
                            case R.id.dialog_ok:
                                // Cleared on OK, so the next transfer attempt builds a fresh
                                // dialog.
                                payPwdDialog = null;
                                String payPwd = (String) object;
                                doTransfer(payPwd);
                                break;
                        }
                    }
                });
                if (!payPwdDialog.isShowing()) {
                    payPwdDialog.show();
                }
            }
        }
        else if ("https://www.server.example/api-payment/pay/balance/transferAccounts".equals(url)) {//转账成功

            String payPwd = null;
            // The transfer result is forwarded to MessageHelper as its last argument when it is a
            // String, and as null otherwise.
            if (t instanceof String) {
                payPwd = (String) t;
            }
            MessageHelper.sendTransferAccounts(toAccount, amount, descriptionContentTv.getText().toString().trim(), payPwd);

            NavigationHelper.openPaymentCompletion(activity, toAccount, amount);

            RxBus.get().post(8000);
            // Set right before finishing, together with the RxBus post above.
            TempUikitGlobal.sIsUpdateMessage = true;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK from SavePayPwdActivity triggers the transfer, using the password
            // returned in the "passWord" extra.
            if (requestCode == payPwdRequestCode) {//设置支付密码完成
                String payPwd = data.getStringExtra("passWord");
                doTransfer(payPwd);
            }
        }
    }

    //转账
    private void doTransfer(String payPwd) {
        // The stored amount text is multiplied by 100 through DecimalUtils, so "12.5" is sent as
        // 1250, then converted with String.valueOf.
        transferPresenter.transferToPhone("https://www.server.example/api-payment/pay/balance/transferAccounts", toAccount,
                String.valueOf(DecimalUtils.multiplyTruncated(amount, "100", 2)), payPwd);
    }
}
