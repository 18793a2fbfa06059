/*
 * Lets the user pick one team member as a contact card and send it into the current session. A
 * click opens the contact selector with request code 8; onActivityResult takes the first selected
 * account and passes it to showSendCardDialog, which looks up both users and shows a confirmation
 * dialog. On confirm, the listener builds and sends a custom card message and then, if the user
 * typed a note, a separate text message, so the card is always sent before the note.
 */
package com.netease.nim.wangshang.chat.session.action;

import android.content.Intent;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.dialog.SendCardDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.wangshang.chat.session.extension.SendCardAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;

/**
 * 发送联系人名片
 */
public class SendCardAction extends BaseAction {

    public SendCardAction() {
        super(R.drawable.message_plus_guess_selector, R.string.business_card);
    }

    @Override
    public void onClick() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;

        option.multi = false;//单选
        option.maxSelectNum = 1;

        // The result is matched in onActivityResult by comparing requestCode with 8, so both
        // places must use the same value.
        NimUIKit.startContactSelector(getActivity(), option, makeRequestCode(8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //发送联系人名片
        if (requestCode == 8 && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected != null && !selected.isEmpty()) {
                // Only the first account is used; with multi false and maxSelectNum 1 the list
                // should hold at most one.
                showSendCardDialog(selected.get(0));
            }
        }
    }

    private void showSendCardDialog(final String selectAccount) {
        final String account = getAccount();
        // With either account empty, no dialog is shown and nothing is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(selectAccount)) {
            return;
        }
        final NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        // The provider may return null for an unknown account; the card fields below fall back
        // when selectUserInfo is null.
        final NimUserInfo selectUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(selectAccount);
        SendCardDialog sendCardDialog = new SendCardDialog(getActivity(),userInfo,selectUserInfo, new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object object) {
                //确定
                if(id == R.id.confirm_tv) {
                    // The dialog passes the note text as the object; a null or empty note means
                    // only the card is sent.
                    String msgInfo = (String) object;
                    SendCardAttachment attachment = new SendCardAttachment();
                    attachment.account = selectAccount;
                    attachment.avatar_url = selectUserInfo != null ? selectUserInfo.getAvatar() : null;
                    // Without user info the avatar stays null and the account ID stands in for the
                    // name.
                    attachment.name = selectUserInfo != null ? selectUserInfo.getName() : selectAccount;

                    CustomMessageConfig config = new CustomMessageConfig();

                    config.enablePush = true;
                    IMMessage msg = MessageBuilder.createCustomMessage(
                            getAccount(),
                            getSessionType(),
                            "个人名片",
                            attachment,config
                            );
                    // The attach status is set before sendMessage, so the message is handed over
                    // already marked as transferred.
                    msg.setAttachStatus(AttachStatusEnum.transferred);
                    sendMessage(msg);

                    //如果有留言，则发送留言消息
                    if(!TextUtils.isEmpty(msgInfo)) {
                        IMMessage leaveMessage = MessageBuilder.createTextMessage(getAccount(), getSessionType(), msgInfo);
                        sendMessage(leaveMessage);
                    }
                }
            }
        });
        sendCardDialog.showDialog();
    }
}
