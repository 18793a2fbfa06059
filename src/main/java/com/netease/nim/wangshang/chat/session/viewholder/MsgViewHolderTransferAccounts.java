/*
 * Renders a money-transfer chat message as a card showing a direction sentence, the amount and a
 * description, and opens the balance log on tap. inflateContentView styles the card by direction
 * and turns off selection. bindContentView then builds the three texts from the
 * TransferAccountsAttachment and the display name of the session's peer.
 */
package com.netease.nim.wangshang.chat.session.viewholder;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.Mine.BalanceLogActivity;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.chat.session.extension.TransferAccountsAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class MsgViewHolderTransferAccounts extends MsgViewHolderBase {

    private RelativeLayout mMsgTransferRl;
    private TextView mContentTv;
    private TextView mMoneyTv;
    private TextView mDescribeTv;


    public MsgViewHolderTransferAccounts(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_transfer_accounts;
    }

    @Override
    protected void inflateContentView() {
        mMsgTransferRl = (RelativeLayout) view.findViewById(R.id.msg_transfer_rl);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMsgTransferRl.getLayoutParams();
        // Only an explicit In direction gets the incoming background and an 80dp right margin. A
        // null direction falls into the else branch and is styled as outgoing.
        if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.In) {
            mMsgTransferRl.setBackgroundResource(R.drawable.acq);
            layoutParams.rightMargin = ScreenUtil.dip2px(80);
            layoutParams.leftMargin = 0;
            mMsgTransferRl.setLayoutParams(layoutParams);
        } else {
            mMsgTransferRl.setBackgroundResource(R.drawable.acu);
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = ScreenUtil.dip2px(80);
            mMsgTransferRl.setLayoutParams(layoutParams);
        }
        mContentTv = (TextView) view.findViewById(R.id.content_tv);
        mMoneyTv = (TextView) view.findViewById(R.id.money_tv);
        mDescribeTv = (TextView) view.findViewById(R.id.describe_tv);
        // The card cannot be selected.
        setCanSelect(false);
    }

    @Override
    protected void bindContentView() {
        // The attachment is dereferenced without a null check, so this holder must only be bound
        // to messages that carry a TransferAccountsAttachment.
        TransferAccountsAttachment attachment = (TransferAccountsAttachment) this.message.getAttachment();
        String description = attachment.description;
        String displayName = UserDisplayUtil.getDisplayName(context, message.getSessionId());
        if (displayName == null) {
            displayName = "";
        }
        String content;
        // Outgoing messages read as money sent to the peer, and any other direction reads as money
        // received into the wallet. A missing display name is replaced by an empty string, so the
        // sentence still forms around it.
        if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.Out) {
            content = "向" + displayName + "转出款项";
        } else {
            content = "收" + displayName + "款项,存入钱包";
        }
        mContentTv.setText(content);
        String money = attachment.money;
        if (money == null) {
            money = "";
        }
        // A null amount is replaced by an empty string, so the view shows just "¥". An amount of
        // "12.50" shows as "¥12.50".
        money = "¥" + money;
        mMoneyTv.setText(money);
        // An empty or null description shows only the fixed label. A description "rent" shows the
        // label followed by "-rent".
        String describe = TextUtils.isEmpty(description) ? "鑫达通转账" : "鑫达通转账-" + description;
        mDescribeTv.setText(describe);
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {
        //展示交易流水详情
        NavigationHelper.openActivity(context, BalanceLogActivity.class);
    }
}
