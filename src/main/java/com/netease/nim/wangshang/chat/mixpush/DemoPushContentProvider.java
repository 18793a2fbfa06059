/*
 * Returns a bracketed label for a message whose text is empty and whose attachment is one of five
 * custom types; every other message, including a null one, gets null.
 */
package com.netease.nim.wangshang.chat.mixpush;

import android.text.TextUtils;

import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;
import com.netease.nim.wangshang.chat.session.extension.SendBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.SendCardAttachment;
import com.netease.nim.wangshang.chat.session.extension.ShareBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.SnapChatAttachment;
import com.netease.nim.wangshang.chat.session.extension.TransferAccountsAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 推送通知里显示的文字：消息自带文字时用它（返回 null），没有时按自定义附件的种类给出提示语。
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        if (message == null || !TextUtils.isEmpty(message.getContent())) {
            return null;
        }
        MsgAttachment attachment = message.getAttachment();
        // Example: a contact card with empty text yields "[个人名片]", while the same card with text
        // "hi" has already returned null above.
        if (attachment instanceof SendCardAttachment) {
            return "[个人名片]";
        } else if (attachment instanceof SendBusinessAttachment) {
            return "[商机]";
        } else if (attachment instanceof ShareBusinessAttachment) {
            return "[分享]";
        } else if (attachment instanceof TransferAccountsAttachment) {
            return "[转账]";
        } else if (attachment instanceof SnapChatAttachment) {
            return "[阅后即焚]";
        }
        // Text-less messages with any other attachment, or with none at all, also get null.
        return null;
    }
}
