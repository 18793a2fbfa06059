// Stand-in for the NIM UI kit: BaseMultiItemFetchLoadAdapter, the RecyclerView adapter of a chat's
// messages. Each message is shown by the view holder registered for its attachment's class
// (NimUIKit.registerMsgItemViewHolder), a location by MsgViewHolderLocation, or as text when none is.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderLocation;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the NIM UI kit's class, which is abstract, generic and also loads older items as the list
 * scrolls, this stub is a plain adapter with no fetch-more loading.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final MsgViewHolderBase msgViewHolder;

        ItemHolder(View itemView, MsgViewHolderBase msgViewHolder) {
            super(itemView);
            this.msgViewHolder = msgViewHolder;
        }
    }

    private final Context context;
    private final List<IMMessage> data;
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(Context context, List<IMMessage> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<IMMessage>();
    }

    public Context getContext() {
        return context;
    }

    public List<IMMessage> getData() {
        return data;
    }

    /** adds a message at the end (e.g. one just sent or received) */
    public void add(IMMessage message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    public Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message) {
        if (message.getAttachment() instanceof LocationAttachment) {
            return MsgViewHolderLocation.class;
        }
        Class<? extends MsgViewHolderBase> holder = NimUIKit.getMsgItemViewHolder(message.getAttachment());
        return holder != null ? holder : MsgViewHolderText.class;
    }

    /**
     * Creates the view holder for the message (not yet bound).
     */
    public MsgViewHolderBase createMsgViewHolder(Class<? extends MsgViewHolderBase> holderClass) {
        try {
            return holderClass.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("can't create message view holder " + holderClass.getName(), e);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holder = getViewHolderClass(data.get(position));
        int index = viewTypes.indexOf(holder);
        if (index < 0) {
            viewTypes.add(holder);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder = createMsgViewHolder(viewTypes.get(viewType));
        return new ItemHolder(holder.createView(parent), holder);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.msgViewHolder.convert(data.get(position), position);
    }
}
