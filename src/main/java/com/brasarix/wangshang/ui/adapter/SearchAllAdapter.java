/*
 * Binds a capped list of contact and message search results to rows that show an avatar, a name, a
 * keyword-highlighted line and, for messages, a time. The caller passes the row cap to the
 * constructor, stores the search keyword with setKeyword and then hands over results with
 * setItems, which redraws every row. Each bind resolves the row's user through the UI kit's user
 * info provider, fills the row from that user and the item, and attaches a click handler. The
 * handler opens a chat session, a message detail list or a single message, depending on the item
 * type.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.HighlightUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.item.MsgItem;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.chat.session.search.DisplayMessageActivity;
import com.netease.nim.wangshang.main.activity.GlobalSearchDetailActivity2;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class SearchAllAdapter extends RecyclerView.Adapter {
    private OnObjectClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the caller's list reference as given. It may be null until setItems is called, and
     * getItemCount then reports zero rows.
     */
    private List<AbsContactItem> items;
    private String keyword;
    /**
     * A value of zero or less means no cap. A positive value limits how many rows are shown from
     * the front of the list.
     */
    private int maxCount;

    public SearchAllAdapter(Context context, OnObjectClickListener listener, int maxCount) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        this.maxCount = maxCount;
    }

    /**
     * Replaces the list and refreshes every row. Call setKeyword before this so that the rebind
     * highlights the current keyword.
     */
    public void setItems(List<AbsContactItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All item types share one row layout and one holder type. The viewType argument is
        // ignored.
        View view = inflater.inflate(R.layout.item_search_all, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) return;
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        // Position is always below getItemCount, which never exceeds the list size, so a capped
        // list is read only from its first maxCount entries.
        final AbsContactItem item = items.get(position);
        if (item == null) return;
        String userId = null;
        String content = null;
        boolean isMessage = false;
        String time = null;
        // A FRIEND item gives the user straight from its contact. A MSG item gives it from the
        // message's contact, plus the content and a formatted time when the record and its message
        // exist. Any other type leaves userId null before the lookup below.
        if (item.getItemType() == ItemTypes.FRIEND) {
            ContactItem contactItem = (ContactItem) item;
            userId = contactItem.getContactId();
        } else if (item.getItemType() == ItemTypes.MSG) {
            isMessage = true;
            MsgItem msgItem = (MsgItem) item;
            if (msgItem.getContact() != null) {
                userId = msgItem.getContact().getContactId();
            }
            if (msgItem.getRecord() != null && msgItem.getRecord().getMessage() != null) {
                content = msgItem.getRecord().getMessage().getContent();
                time = TimeUtil.getTimeShowString(msgItem.getRecord().getMessage().getTime(), false);
            }
        }
        NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(userId);
        // A row whose user is not known clears its text and click listener, shows the default
        // avatar and returns here.
        if (userInfo == null) {
            viewHolder.nameView.setText(null);
            viewHolder.contentView.setText(null);
            viewHolder.dateView.setText(null);
            AvatarUtil.loadBuddyAvatarUrl(context, null, viewHolder.avatarView);
            viewHolder.itemView.setOnClickListener(null);
            return;
        }
        String name = userInfo.getName();
        viewHolder.nameView.setText(name);
        // Message rows show the time. Friend rows hide the date view and replace the content line
        // with a label plus the user's ID. Both branches run on every bind, so a recycled row
        // never keeps a stale date.
        if (isMessage) {
            viewHolder.dateView.setText(time);
            viewHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            content = "聚旺商号：" + userId;
            viewHolder.dateView.setVisibility(View.GONE);
        }
        // The content is redrawn with every occurrence of the stored keyword coloured green.
        HighlightUtil.highlightText(viewHolder.contentView, content, keyword, context.getResources().getColor(R.color.color_23c58a));
        AvatarUtil.loadBuddyAvatarUrl(context, userInfo.getAvatar(), viewHolder.avatarView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch reads the item captured at bind time, so a click always acts on the
                // row's own item, even after the list changes.
                switch (item.getItemType()) {
                    case ItemTypes.FRIEND:
                        SessionHelper.startP2PSession(context, ((ContactItem) item).getContact().getContactId());
                        break;
                    case ItemTypes.TEAM:
                        SessionHelper.startTeamSession(context, ((ContactItem) item).getContact().getContactId());
                        break;
                    case ItemTypes.MSG:
                        MsgIndexRecord record = ((MsgItem) item).getRecord();
                        // A record that matched more than one message opens the detail list for
                        // the whole record. A single hit opens that message directly.
                        if (record.getCount() > 1) {
                            GlobalSearchDetailActivity2.start(context, record);
                        } else {
                            DisplayMessageActivity.start(context, record.getMessage());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 12 items with maxCount 3 gives 3 rows, 2 items with maxCount 3 gives 2, and
        // 12 items with maxCount 0 gives all 12.
        return items == null ? 0 : (items.size() > maxCount && maxCount > 0) ? maxCount : items.size();
    }

    /**
     * Only stores the keyword and does not redraw. Rows already bound keep the old highlight until
     * the next setItems or notify call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Looks up the four child views once per inflated row so that binds don't search the layout
     * again.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView dateView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(R.id.pic_iv);
            this.nameView = (TextView) itemView.findViewById(R.id.name_tv);
            this.contentView = (TextView) itemView.findViewById(R.id.content_tv);
            this.dateView = (TextView) itemView.findViewById(R.id.date_tv);
        }
    }
}
