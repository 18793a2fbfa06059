/*
 * Lists UserInfo entries as rows with an avatar and a name, and reports a throttled row tap to the
 * supplied OnObjectClickListener with the tapped user and the blacklist_ll id. Users arrive only
 * through setUsers, which stores the list and redraws all rows; until then the count is zero.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setUsers is called; getItemCount treats null and empty the same way and returns
     * 0.
     */
    private List<UserInfo> users;
    private OnObjectClickListener itemClickListener;

    public BlacklistAdapter(Context context, OnObjectClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.itemClickListener = itemClickListener;

    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_blacklist, parent, false);
        return new BlacklistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BlacklistViewHolder.
        BlacklistViewHolder viewHolder = (BlacklistViewHolder) holder;
        final UserInfo user = users.get(position);
        if (user != null) {
            // A user with no avatar URL gets the bundled default drawable, and setting it here
            // also replaces an avatar left on a recycled row.
            if (TextUtils.isEmpty(user.getAvatar())) {
                viewHolder.avatarView.setImageResource(R.drawable.nim_avatar_default);
            } else {
                AvatarUtil.loadBuddyAvatarUrl(context, user.getAvatar(), viewHolder.avatarView);
            }
            viewHolder.nameView.setText(user.getName());

            // The two-second throttle delivers the first tap and drops any further taps until the
            // window has passed.
            RxView.clicks(viewHolder.itemView)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            if (itemClickListener != null) {
                                itemClickListener.onClick(R.id.blacklist_ll, user);
                            }
                        }
                    });

        }
    }

    @Override
    public int getItemCount() {
        return ((users == null || users.size() <= 0) ? 0 : users.size());
    }

    public interface ItemClickListener {
        void onItemClick(int type);
    }

    /**
     * Caches the avatar and name views once per inflated row.
     */
    protected static class BlacklistViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.head_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
