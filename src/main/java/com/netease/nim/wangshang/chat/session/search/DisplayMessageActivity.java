/*
 * Shows one message in the context of its conversation. The activity is launched with the message
 * as a serializable extra and builds its toolbar, list and button in code. It then loads the
 * session history into a shared list. loadMessages finds the message by UUID, appends it when the
 * history lacks it, and hands the list to AnchorAdapter, which tints the row whose UUID matches.
 * The button opens a team or one-to-one chat for the same session id, and the message's session
 * type decides which.
 */
package com.netease.nim.wangshang.chat.session.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的一条消息在它的会话里的位置：列出这个会话的消息（每条由它的 ViewHolder 显示），
 * 滚到这条消息并把它标亮；底部按钮进入这个会话继续聊天。
 */
public class DisplayMessageActivity extends UI {

    /**
     * Intent key that start writes the message under and onCreate reads it back from, so both
     * sides must use this same key.
     */
    private static final String EXTRA_ANCHOR = "anchor";

    /**
     * Does nothing when either argument is null, so callers need no check of their own.
     */
    public static void start(Context context, IMMessage anchor) {
        if (context == null || anchor == null) {
            return;
        }
        Intent intent = new Intent(context, DisplayMessageActivity.class);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task; an activity context keeps the new screen in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The message being shown. It is set once in onCreate and read by the button listener and
     * loadMessages, so it is non-null after onCreate passes its check.
     */
    private IMMessage anchor;
    private RecyclerView messageList;
    /**
     * Backing list handed to AnchorAdapter; loadMessages clears and refills this same instance
     * before attaching a new adapter.
     */
    private final List<IMMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or one of another type, closes the screen at once, because every later
        // step reads the message.
        Object extra = getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (!(extra instanceof IMMessage)) {
            finish();
            return;
        }
        anchor = (IMMessage) extra;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageList = new RecyclerView(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // Height 0 with weight 1 lets the list take all the space left between the toolbar and the
        // button.
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button chatButton = new Button(this);
        chatButton.setText("进入聊天");
        int margin = ScreenUtil.dip2px(8);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(margin, margin, margin, margin);
        root.addView(chatButton, buttonParams);
        setContentView(root);

        ToolBarOptions options = new NimToolBarOptions();
        // One-to-one chats show the peer's display name; any other session type shows the raw
        // session id.
        options.titleString = anchor.getSessionType() == SessionTypeEnum.P2P
                ? UserInfoHelper.getUserDisplayName(anchor.getSessionId()) : anchor.getSessionId();
        setToolBar(toolbar.getId(), options);
        setTitle(options.titleString);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Team sessions open a team chat; every other type, not just P2P, opens a
                // one-to-one chat with the session id.
                if (anchor.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(DisplayMessageActivity.this, anchor.getSessionId());
                } else {
                    SessionHelper.startP2PSession(DisplayMessageActivity.this, anchor.getSessionId());
                }
            }
        });

        loadMessages();
    }

    /**
     * Uses the blocking query variant on the calling thread; the anchor only decides which session
     * is read.
     */
    private void loadMessages() {
        messages.clear();
        List<IMMessage> history = NIMClient.getService(MsgService.class)
                .querySessionMessagesBlock(anchor.getSessionId(), anchor.getSessionType(), 0);
        if (history != null) {
            messages.addAll(history);
        }
        // For example, a history of 20 messages without the anchor gives -1, so the anchor is
        // appended at index 20 and the list scrolls to that last row.
        int position = indexOf(anchor);
        if (position < 0) {
            // 消息已不在会话里时，至少把它自己显示出来
            messages.add(anchor);
            position = messages.size() - 1;
        }
        // The adapter gets the UUID rather than an index, so the highlight follows the message
        // wherever it sits in the list.
        messageList.setAdapter(new AnchorAdapter(this, messages, anchor.getUuid()));
        messageList.scrollToPosition(position);
    }

    /**
     * Linear scan that compares UUIDs rather than object identity, since the queried history holds
     * different instances from the one passed in the intent. Entries with a null UUID never match.
     * Returns the first match or -1.
     */
    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid() != null && messages.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 会话消息的列表，搜索到的那条加底色
     */
    private static class AnchorAdapter extends BaseMultiItemFetchLoadAdapter {
        /**
         * Null when the anchor has no UUID; then no row is highlighted.
         */
        private final String anchorUuid;

        AnchorAdapter(Context context, List<IMMessage> data, String anchorUuid) {
            super(context, data);
            this.anchorUuid = anchorUuid;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            boolean isAnchor = anchorUuid != null && anchorUuid.equals(getData().get(position).getUuid());
            // Both branches set a color, so a recycled row that was highlighted before is reset to
            // transparent.
            holder.itemView.setBackgroundColor(isAnchor ? Color.parseColor("#FFF3C4") : Color.TRANSPARENT);
        }
    }
}
