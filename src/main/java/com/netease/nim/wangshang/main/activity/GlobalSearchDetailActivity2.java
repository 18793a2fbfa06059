/*
 * Lists the matched messages of one conversation from a global search result. start copies the
 * record's session id, type, query, hit count and message into the intent. onCreate reads them
 * back, builds the toolbar and list in code, and calls loadHits, which fills the hits list that
 * the adapter reads. When the search finds nothing, the record's own message is shown and the
 * subtitle uses the record's count. Tapping a row opens DisplayMessageActivity for that message.
 */
package com.netease.nim.wangshang.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.util.HighlightUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.wangshang.chat.session.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全局搜索里一个会话有多条聊天记录命中时的详情：列出这个会话里所有命中的消息（最新的在前，
 * 关键字标亮），点一条打开它所在的会话位置（DisplayMessageActivity）。
 */
public class GlobalSearchDetailActivity2 extends UI {

    /**
     * Keys shared by start and onCreate; each value put in start has a matching read in this
     * class.
     */
    private static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";
    private static final String EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE";
    private static final String EXTRA_QUERY = "EXTRA_QUERY";
    private static final String EXTRA_RESULT_COUNT = "EXTRA_RESULT_COUNT";
    /** 不知道搜索词时只能显示这条记录本身带的消息 */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * Returns without starting anything if either argument is null.
     */
    public static void start(Context context, MsgIndexRecord record) {
        if (context == null || record == null) {
            return;
        }
        Intent intent = new Intent(context, GlobalSearchDetailActivity2.class);
        intent.putExtra(EXTRA_SESSION_ID, record.getSessionId());
        intent.putExtra(EXTRA_SESSION_TYPE, record.getSessionType());
        intent.putExtra(EXTRA_QUERY, record.getQuery());
        intent.putExtra(EXTRA_RESULT_COUNT, record.getCount());
        intent.putExtra(EXTRA_MESSAGE, record.getMessage());
        // A non-activity context needs a new task to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String sessionId;
    private SessionTypeEnum sessionType;
    private String query;
    /**
     * Filled by loadHits and read directly by HitAdapter.
     */
    private final List<IMMessage> hits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        Object type = getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        // A missing or foreign extra falls back to P2P, which also decides how the title is built.
        sessionType = type instanceof SessionTypeEnum ? (SessionTypeEnum) type : SessionTypeEnum.P2P;
        query = getIntent().getStringExtra(EXTRA_QUERY);
        // Used for the subtitle only when no hit is found locally.
        int count = getIntent().getIntExtra(EXTRA_RESULT_COUNT, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Runs before the toolbar is set up because the subtitle depends on hits.
        loadHits();

        ToolBarOptions options = new NimToolBarOptions();
        // P2P sessions show the peer's display name; other types show the session id.
        String sessionName = sessionType == SessionTypeEnum.P2P ? UserInfoHelper.getUserDisplayName(sessionId) : sessionId;
        options.titleString = sessionName;
        setToolBar(toolbar.getId(), options);
        setTitle(sessionName);
        if (getToolBar() != null) {
            // Three local hits give "3条相关的聊天记录"; with none found, the record's count is used
            // instead.
            getToolBar().setSubtitle((hits.isEmpty() ? count : hits.size()) + "条相关的聊天记录");
        }

        // Set after loadHits, so the first layout already has every row.
        recyclerView.setAdapter(new HitAdapter());
    }

    /**
     * 会话里内容含搜索词（不分大小写）的文本消息，最新的在前
     */
    private void loadHits() {
        // Cleared first, so a repeated call does not add entries twice.
        hits.clear();
        // Without a query or a session id the search is skipped, and only the record's message can
        // appear.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(sessionId)) {
            // Blocking call on the main thread; the whole session history is read and then
            // filtered here.
            List<IMMessage> all = NIMClient.getService(MsgService.class).querySessionMessagesBlock(sessionId, sessionType, 0);
            // Both sides are lowercased with the root locale, so the query "Hi" matches "say HI"
            // whatever the device language.
            String needle = query.toLowerCase(Locale.ROOT);
            if (all != null) {
                // Walking backward reverses the order the query returns, so the latest messages
                // come first.
                for (int i = all.size() - 1; i >= 0; i--) {
                    IMMessage m = all.get(i);
                    // Only text messages with content are searched; messages of other types never
                    // match.
                    if (m.getMsgType() == MsgTypeEnum.text && m.getContent() != null
                            && m.getContent().toLowerCase(Locale.ROOT).contains(needle)) {
                        hits.add(m);
                    }
                }
            }
        }
        // Also reached when the search ran and matched nothing. A missing extra, or one that is
        // not a message, leaves the list empty.
        if (hits.isEmpty()) {
            Object message = getIntent().getSerializableExtra(EXTRA_MESSAGE);
            if (message instanceof IMMessage) {
                hits.add((IMMessage) message);
            }
        }
    }

    private class HitAdapter extends RecyclerView.Adapter<HitHolder> {

        @Override
        public HitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, because RecyclerView attaches rows
            // itself.
            View view = LayoutInflater.from(GlobalSearchDetailActivity2.this).inflate(R.layout.item_search_all, parent, false);
            return new HitHolder(view);
        }

        @Override
        public void onBindViewHolder(HitHolder holder, int position) {
            final IMMessage message = hits.get(position);
            String from = message.getFromAccount();
            holder.nameView.setText(UserInfoHelper.getUserDisplayName(from));
            // A message with no sender account gets no user info, so the avatar loader receives a
            // null url.
            UserInfo info = from == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(from);
            AvatarUtil.loadBuddyAvatarUrl(GlobalSearchDetailActivity2.this, info != null ? info.getAvatar() : null,
                    holder.avatarView);
            // 关键字只在大小写一致时能标亮，标不亮时也要显示内容
            holder.contentView.setText(message.getContent());
            // Uses the activity's single query, so every row highlights the same term.
            HighlightUtil.highlightText(holder.contentView, message.getContent(), query,
                    getResources().getColor(R.color.color_23c58a));
            holder.dateView.setText(TimeUtil.getTimeShowString(message.getTime(), false));
            // The message is captured at each bind, so a recycled row opens the message it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayMessageActivity.start(GlobalSearchDetailActivity2.this, message);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the size of hits, which does not change after onCreate.
            return hits.size();
        }
    }

    private static class HitHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView contentView;
        final TextView dateView;

        /**
         * Looks up the four views from item_search_all once per row, so binding does no lookups.
         */
        HitHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.pic_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
        }
    }
}
