// Stand-in for the NIM UI kit: MsgViewHolderBase, shows one chat message: an avatar on the
// sender's side and a content frame into which the subclass's content layout is inflated
// (getContentResId / inflateContentView) and filled (bindContentView). Incoming messages sit on the
// left with leftBackground(), outgoing ones on the right with rightBackground(); a tap on the
// content calls onItemClick(). The row itself is built in code.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** the whole row */
    protected View view;
    protected IMMessage message;
    protected int position;

    protected FrameLayout contentContainer;
    protected HeadImageView avatarLeft;
    protected HeadImageView avatarRight;
    private LinearLayout row;
    private boolean canSelect = true;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getContext();
    }

    /** the layout of the message content */
    protected abstract int getContentResId();

    /** looks up the content's views (message is already set) */
    protected abstract void inflateContentView();

    /** fills the content's views from message */
    protected abstract void bindContentView();

    /** background resource of incoming content; 0 for none */
    protected int leftBackground() {
        return 0;
    }

    /** background resource of outgoing content; 0 for none */
    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    /** whether a long press may select the message (e.g. for forwarding) */
    protected void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    protected boolean isReceivedMessage() {
        return message != null && message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Puts the content view into the frame; by default inflates getContentResId() into it.
     */
    protected void onCreateContentView(FrameLayout parent) {
        LayoutInflater.from(context).inflate(getContentResId(), parent, true);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Builds the row (avatar, content frame, avatar).
     */
    public View createView(ViewGroup parent) {
        if (parent != null) {
            context = parent.getContext();
        }
        int pad = ScreenUtil.dip2px(8);
        int avatarSize = ScreenUtil.dip2px(40);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarLeft = new HeadImageView(context);
        row.addView(avatarLeft, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        contentContainer = new FrameLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        contentParams.setMargins(pad, 0, pad, 0);
        row.addView(contentContainer, contentParams);

        avatarRight = new HeadImageView(context);
        row.addView(avatarRight, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        view = row;
        return view;
    }

    /**
     * Shows the message: rebuilds the content for it, places it by direction and binds it.
     */
    public void convert(IMMessage message, int position) {
        if (view == null) {
            createView(null);
        }
        this.message = message;
        this.position = position;
        contentContainer.removeAllViews();
        onCreateContentView(contentContainer);
        inflateContentView();

        boolean in = isReceivedMessage();
        HeadImageView shown = in ? avatarLeft : avatarRight;
        avatarLeft.setVisibility(in ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(in ? View.GONE : View.VISIBLE);
        shown.loadBuddyAvatar(message.getFromAccount());
        int background = in ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        row.setGravity(in ? Gravity.START : Gravity.END);

        bindContentView();

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        final String from = message.getFromAccount();
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactEventListener listener = NimUIKit.getContactEventListener();
                if (listener != null) {
                    listener.onAvatarClick(context, from);
                }
            }
        });
    }
}
