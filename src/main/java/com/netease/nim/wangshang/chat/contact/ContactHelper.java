/*
 * Wires contact taps into the UI kit and sends a user's card as a chat message. init() registers a
 * listener that opens the profile screen on item or avatar clicks. showSendCardDialog() looks up
 * both users, shows a dialog, and on confirm sends a custom card message and then an optional text
 * message to the same session.
 */
package com.netease.nim.wangshang.chat.contact;

import android.content.Context;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.dialog.SendCardDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.chat.session.extension.SendCardAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ContactHelper {

    /**
     * Call this before contact clicks are expected to open profiles, since it installs the
     * listener.
     */
    public static void init() {
        setContactEventListener();
    }

    private static void setContactEventListener() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }

            // The empty handler means long presses do nothing.
            @Override
            public void onItemLongClick(Context context, String account) {

            }

            @Override
            public void onAvatarClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }
        });
    }

    /**
     * 显示赠送名片对话框
     * @param context 打开对话框窗口的Activity
     * @param selfAccount 发送名片的会话帐号ID
     * @param selectAccount 被赠送人帐号ID
     */
    public static void showSendCardDialog(final Context context, final String selfAccount, final String selectAccount,
                                          final SessionTypeEnum sessionTypeEnum) {

        // If either account is null or empty, no lookup happens and no dialog is shown.
        if (TextUtils.isEmpty(selfAccount) || TextUtils.isEmpty(selectAccount)) {
            return;
        }

        // 获取我的用户信息
        final NimUserInfo selfUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(selfAccount);

        // 获取被赠送的用户信息
        final NimUserInfo selectUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(selectAccount);

        // 创建并显示赠送名片对话框
        SendCardDialog dialog = new SendCardDialog(context, selfUserInfo, selectUserInfo, new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object object) {
                // Only the confirm button sends; any other id from the dialog sends no message.
                if (id == R.id.confirm_tv) {
                    // 获取到输入消息
                    String inputMessage = (String) object;
                    // 创建个人名片发送
                    SendCardAttachment attachment = new SendCardAttachment();
                    // The card describes the selected user rather than the sender, using the info
                    // looked up before the dialog opened.
                    attachment.account = selectUserInfo.getAccount();
                    attachment.avatar_url = selectUserInfo.getAvatar();
                    attachment.name = selectUserInfo.getName();
                    CustomMessageConfig config = new CustomMessageConfig();
                    // Enables push, so the card can raise a notification.
                    config.enablePush = true;
                    // selfAccount is passed as the session ID, as the javadoc states.
                    IMMessage message = MessageBuilder.createCustomMessage(selfAccount, sessionTypeEnum,
                            "个人名片", attachment, config);
                    message.setAttachStatus(AttachStatusEnum.transferred);
                    // The false argument marks this as a first send, not a resend; the card is
                    // sent before the optional text.
                    NIMClient.getService(MsgService.class).sendMessage(message, false);

                    // 再发送自定义提示语
                    if (!TextUtils.isEmpty(inputMessage)) {
                        // 创建文本消息
                        IMMessage msg = MessageBuilder.createTextMessage(selfAccount, sessionTypeEnum, inputMessage);
                        // 发送消息到服务器
                        NIMClient.getService(MsgService.class).sendMessage(msg, false);
                    }
                }
            }
        });
        // Sending happens later, inside the listener, only after the user confirms.
        dialog.showDialog();
    }
}
