/*
 * Lets the user look up another user by account or phone number and add them. The layout is built
 * in code: a search row, a result row hidden until a lookup finds someone, a link to the
 * phone-contacts picker, and a hint. query asks the UI kit's user-info provider. A hit goes to
 * showUser, which records foundAccount and labels the button to add or to message. A miss on a
 * mobile number sends an invite request through LoginPresenter, whose outcome comes back through
 * the BaseView2 callbacks. foundAccount ties the result row, the button and onResume's refresh
 * together.
 */
package com.netease.nim.wangshang.chat.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.ws.MobilePhoneContact.activity.MobilePhoneContactActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 添加好友：按聚旺商号（手机号）查找用户。找到时显示他的头像和名称，可以发送好友验证申请
 * （已是好友时可以发消息），点他打开资料页；找不到时给这个手机号发邀请短信，并提示该用户不存在。
 * 带着帐号打开时直接查找。
 */
public class AddFriendActivity extends UI implements BaseView2 {

    /**
     * This intent key carries the optional account that start passes in and onCreate reads back.
     */
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    /** 邀请短信的请求名，和 SearchAllActivity 用的一样 */
    private static final String URL_INVITE = "https://shop.example/api-user/api/addfirendSend";

    /**
     * Opens the screen with an empty search box and no lookup.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * account：预先填进搜索框的帐号或手机号，可以为空
     */
    public static void start(Context context, String account) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the call.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditText searchEdit;
    private Button searchButton;
    private LinearLayout resultView;
    private HeadImageView avatarView;
    private TextView nameView;
    private TextView accountView;
    private Button addButton;
    /**
     * This is created on the first invite and reused after that. This activity receives its
     * callbacks as the BaseView2.
     */
    private LoginPresenter inviteSender;
    /** 查到的帐号 */
    private String foundAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is 16 dp in pixels, the base spacing; half of it is used for the vertical gaps.
        int pad = ScreenUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        Toolbar toolbar = UserProfileActivity.addToolbar(root);

        LinearLayout searchRow = new LinearLayout(this);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setBackgroundColor(Color.WHITE);
        searchRow.setPadding(pad, pad / 2, pad, pad / 2);
        searchEdit = new EditText(this);
        searchEdit.setHint("请输入聚旺商号/手机号");
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Zero width with weight 1 lets the edit take all the space left of the search button.
        searchRow.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(this);
        searchButton.setText("搜索");
        searchRow.addView(searchButton);
        root.addView(searchRow);

        // 查找结果
        avatarView = new HeadImageView(this);
        // UserProfileActivity's avatarRow gives the row holding the avatar. The name column and
        // the button are appended to it.
        resultView = UserProfileActivity.avatarRow(avatarView, 48, pad);
        LinearLayout names = new LinearLayout(this);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(pad, 0, pad, 0);
        nameView = new TextView(this);
        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);
        names.addView(nameView);
        accountView = new TextView(this);
        names.addView(accountView);
        resultView.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton = new Button(this);
        resultView.addView(addButton);
        // The row stays hidden until showUser fills it, and query hides it again, so an old result
        // is not shown during a new lookup.
        resultView.setVisibility(View.GONE);
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultParams.topMargin = pad / 2;
        root.addView(resultView, resultParams);

        // 从手机通讯录里挑人添加
        TextView phoneContactsRow = new TextView(this);
        phoneContactsRow.setText("添加手机通讯录中的好友");
        phoneContactsRow.setTextColor(Color.parseColor("#323232"));
        phoneContactsRow.setBackgroundColor(Color.WHITE);
        phoneContactsRow.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = pad / 2;
        root.addView(phoneContactsRow, rowParams);
        phoneContactsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobilePhoneContactActivity.start(AddFriendActivity.this);
            }
        });

        TextView tip = new TextView(this);
        tip.setPadding(pad, pad / 2, pad, pad / 2);
        tip.setText("对方还没有注册时，会收到一条邀请短信");
        root.addView(tip);

        setContentView(root);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "添加好友";
        setToolBar(toolbar.getId(), options);
        setTitle(options.titleString);

        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            // 通讯录里的号码可能带空格或横线
            searchEdit.setText(account.replaceAll("[\\s-]", ""));
            // This puts the cursor at the end of the prefilled text.
            searchEdit.setSelection(searchEdit.getText().length());
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(AddFriendActivity.this, foundAccount);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friendship is checked again at click time, since it may have changed after
                // showUser set the label.
                if (NIMClient.getService(FriendService.class).isMyFriend(foundAccount)) {
                    SessionHelper.startP2PSession(AddFriendActivity.this, foundAccount);
                } else {
                    UserProfileActivity.requestFriend(AddFriendActivity.this, foundAccount, null);
                }
            }
        });
        // A prefilled account is looked up at once. The listeners are already set, so the result
        // row and the button work when the answer arrives.
        if (!TextUtils.isEmpty(account)) {
            query();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 资料页里可能加了或删了好友
        if (foundAccount != null) {
            // Running showUser again refreshes the name and switches the button between add and
            // message if the friendship changed.
            showUser(foundAccount);
        }
    }

    private void query() {
        // The value is trimmed and lowercased, so " Abc " searches for "abc". It is compared in
        // that form with DemoCache's account to stop a lookup of oneself.
        final String account = searchEdit.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入聚旺商号或手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (account.equals(DemoCache.getAccount())) {
            Toast.makeText(this, R.string.add_friend_self_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing foundAccount first keeps onResume from redrawing the previous result while this
        // lookup is pending.
        foundAccount = null;
        resultView.setVisibility(View.GONE);
        DialogMaker.showProgressDialog(this, null, false);
        // The answer arrives later in onResult, which dismisses the progress dialog first on every
        // path.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback() {
            @Override
            public void onResult(boolean success, Object result, int code) {
                DialogMaker.dismissProgressDialog();
                if (success) {
                    if (result == null) {
                        // 没有这个用户：是手机号就给它发邀请短信
                        if (StringUtils.isMobileNO(account)) {
                            inviteByMessage(account);
                        }
                        // The not-found dialog shows whether or not an invite was sent. The
                        // invite's outcome arrives separately in onSuccess or onFailure.
                        EasyAlertDialogHelper.showOneButtonDiolag(AddFriendActivity.this, R.string.user_not_exsit,
                                R.string.user_tips, R.string.ok, false, null);
                    } else {
                        // The account is taken from the returned record rather than the typed
                        // text, and later calls such as the button and profile use it.
                        showUser(((NimUserInfo) result).getAccount());
                    }
                } else if (code == 408) {
                    Toast.makeText(AddFriendActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else if (code == 1000) {
                    Toast.makeText(AddFriendActivity.this, "on exception", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddFriendActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUser(String account) {
        foundAccount = account;
        avatarView.loadBuddyAvatar(account);
        nameView.setText(UserInfoHelper.getUserDisplayName(account));
        accountView.setText("聚旺商号：" + account);
        // The label follows the current friendship: message for a friend, add otherwise. The click
        // handler checks again.
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(account);
        addButton.setText(isFriend ? "发消息" : "添加");
        resultView.setVisibility(View.VISIBLE);
    }

    private void inviteByMessage(String phone) {
        if (inviteSender == null) {
            inviteSender = new LoginPresenter(this);
        }
        // The invite request's name is passed in, and the same name comes back as from in
        // onSuccess and onFailure. That is how those callbacks tell the invite apart from other
        // requests.
        inviteSender.checkPhone(URL_INVITE, phone);
    }

    // ------------------------------ 邀请短信请求的回调 ------------------------------

    @Override
    public void showLoading(String loadingText) {
    }

    /**
     * Both loading callbacks do nothing, so the invite request shows no progress indicator.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void onSuccess(String from, Object data) {
        // Only the invite request's result is acted on; any other from value is ignored.
        if (URL_INVITE.equals(from)) {
            Toast.makeText(this, "已发送邀请短信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String from, String code, String error) {
        // A failed invite with an empty error text shows nothing.
        if (URL_INVITE.equals(from) && !TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }
}
