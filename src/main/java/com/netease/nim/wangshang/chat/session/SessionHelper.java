/*
 * Wires the app's chat customizations into NIM: init registers the custom attachment parser with
 * the message service, maps each custom attachment class to its view holder, and installs shared
 * one-to-one and team customizations. The input-panel action lists are built once and cached in
 * static fields. init should run before sessions open, since showing custom messages relies on
 * these registrations. The start methods skip a null context or empty id and hand off to the UI
 * kit.
 */
package com.netease.nim.wangshang.chat.session;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.wangshang.chat.session.action.FileAction;
import com.netease.nim.wangshang.chat.session.action.SendCardAction;
import com.netease.nim.wangshang.chat.session.action.TransferAccountsAction;
import com.netease.nim.wangshang.chat.session.extension.CustomAttachParser;
import com.netease.nim.wangshang.chat.session.extension.SendBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.SendCardAttachment;
import com.netease.nim.wangshang.chat.session.extension.ShareBusinessAttachment;
import com.netease.nim.wangshang.chat.session.extension.TransferAccountsAttachment;
import com.netease.nim.wangshang.chat.session.viewholder.MsgViewHolderSendBusiness;
import com.netease.nim.wangshang.chat.session.viewholder.MsgViewHolderSendCard;
import com.netease.nim.wangshang.chat.session.viewholder.MsgViewHolderShareBusiness;
import com.netease.nim.wangshang.chat.session.viewholder.MsgViewHolderTransferAccounts;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;

/**
 * 会话的定制：注册应用的自定义消息（解析器和显示它们的 ViewHolder）、聊天输入面板里的按钮，并打开单聊或群聊。
 */
public class SessionHelper {

    private static SessionCustomization p2pCustomization;

    private static SessionCustomization teamCustomization;

    public static void init() {
        // 自定义消息附件的解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        registerViewHolders();

        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
    }

    public static void startP2PSession(Context context, String account) {
        // A null context or an empty or null account returns without opening anything.
        if (context == null || TextUtils.isEmpty(account)) {
            return;
        }
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        if (context == null || TextUtils.isEmpty(tid)) {
            return;
        }
        NimUIKit.startTeamSession(context, tid);
    }

    private static void registerViewHolders() {
        // Each attachment class maps to one view holder class, which the kit uses to draw messages
        // carrying that attachment.
        NimUIKit.registerMsgItemViewHolder(SendCardAttachment.class, MsgViewHolderSendCard.class);
        NimUIKit.registerMsgItemViewHolder(SendBusinessAttachment.class, MsgViewHolderSendBusiness.class);
        NimUIKit.registerMsgItemViewHolder(ShareBusinessAttachment.class, MsgViewHolderShareBusiness.class);
        NimUIKit.registerMsgItemViewHolder(TransferAccountsAttachment.class, MsgViewHolderTransferAccounts.class);
    }

    /**
     * 单聊的按钮：名片、文件、转账
     */
    private static SessionCustomization getP2pCustomization() {
        // Built on first use and cached, so a repeated init hands the kit the same instance and
        // its actions are not recreated.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new SendCardAction());
            actions.add(new FileAction());
            actions.add(new TransferAccountsAction());
            p2pCustomization.actions = actions;
        }
        return p2pCustomization;
    }

    /**
     * 群聊的按钮：名片、文件（转账只能转给个人）
     */
    private static SessionCustomization getTeamCustomization() {
        // Built once like the one-to-one set; the two lists hold separate action instances, not
        // shared ones.
        if (teamCustomization == null) {
            teamCustomization = new SessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new SendCardAction());
            actions.add(new FileAction());
            teamCustomization.actions = actions;
        }
        return teamCustomization;
    }
}
