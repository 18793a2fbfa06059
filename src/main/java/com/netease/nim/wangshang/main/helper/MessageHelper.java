/*
 * Builds and sends three kinds of custom IM messages, a business lead, a shared post and a
 * transfer, each by filling its own attachment and passing it to the shared send helper. send
 * wraps the attachment in a custom message with push enabled, marks it transferred and hands it to
 * MsgService. Each public method returns null without sending when it has no target session, and
 * send also returns null if MessageBuilder gives none.
 */
package com.netease.nim.wangshang.main.helper;

import android.text.TextUtils;

import com.brasarix.wangshang.bean.BusscircleListBean;
import com.netease.nim.wangshang.chat.session.extension.SendBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.ShareBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.TransferAccountsAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发送应用的自定义消息（商机、分享、转账）：建好附件，做成自定义消息，经 SDK 的 MsgService 发出。
 * 每个方法返回发出的消息，没有会话可发时返回 null。
 */
public class MessageHelper {

    /**
     * 商机消息：发给动态的发布者，带上发布者帐号、动态的第一张图（含 baseurl）和正文。
     */
    public static IMMessage sendBusinessMessage(BusscircleListBean item) {
        if (item == null) {
            return null;
        }
        // The publisher's number is preferred; an empty number falls back to phoneNumber, and if
        // both are empty nothing is sent.
        String sessionId = !TextUtils.isEmpty(item.number) ? item.number : item.phoneNumber;
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        SendBusinessAttachment attachment = new SendBusinessAttachment();
        attachment.account = sessionId;
        attachment.imageUrl = firstImageUrl(item);
        attachment.content = item.content;
        return send(sessionId, SessionTypeEnum.P2P, "商机", attachment);
    }

    /**
     * 分享动态：发到选中的好友（isTeam 为 false）或群（isTeam 为 true）。
     *
     * @param account   动态发布者的帐号
     * @param sessionId 接收的好友帐号或群 id
     * @param id        动态 id
     */
    public static IMMessage sendShareBusinessMessage(String account, String sessionId, String imageUrl, String videoUrl,
                                                     String content, boolean isTeam, String linkUrl, String label,
                                                     String number, String id) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        ShareBusinessAttachment attachment = new ShareBusinessAttachment();
        attachment.account = account;
        attachment.imageUrl = imageUrl;
        attachment.video = videoUrl;
        attachment.content = content;
        attachment.linkUrl = linkUrl;
        attachment.label = label;
        attachment.number = number;
        attachment.id = id;
        // isTeam picks the session type, so sessionId must be a team id when it is true and a
        // friend account otherwise.
        return send(sessionId, isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P, "分享", attachment);
    }

    /**
     * 转账消息：转账成功后发给收款人，金额和说明按输入原样保存，时间为发送时间。
     *
     * @param money 输入的金额（元）
     * @param reply 服务器对转账请求的回复（如交易号），不属于转账消息的字段，不发送
     */
    public static IMMessage sendTransferAccounts(String toAccount, String money, String description, String reply) {
        if (TextUtils.isEmpty(toAccount)) {
            return null;
        }
        TransferAccountsAttachment attachment = new TransferAccountsAttachment();
        attachment.money = money;
        attachment.description = description;
        // Formatted in the device's default time zone with a fixed Chinese locale.
        attachment.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return send(toAccount, SessionTypeEnum.P2P, "转账", attachment);
    }

    /**
     * 附件只有文字字段，没有文件要上传，所以发送前就标为已传输。
     */
    private static IMMessage send(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        CustomMessageConfig config = new CustomMessageConfig();
        // Push is turned on so recipients get a notification for these messages.
        config.enablePush = true;
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, content, attachment, config);
        // A null from MessageBuilder ends the call before anything is sent.
        if (message == null) {
            return null;
        }
        message.setAttachStatus(AttachStatusEnum.transferred);
        // The message is returned as soon as sending starts; the send result is not awaited.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    private static String firstImageUrl(BusscircleListBean item) {
        // A null or empty imageUrl gives no image.
        if (TextUtils.isEmpty(item.imageUrl)) {
            return null;
        }
        // imageUrl holds comma-separated paths and only the first is used, with baseurl prefixed
        // when present: "a.jpg,b.jpg" with baseurl "img/" gives "img/a.jpg", and with no baseurl
        // just "a.jpg".
        String first = item.imageUrl.split(",")[0];
        return item.baseurl != null ? item.baseurl + first : first;
    }
}
