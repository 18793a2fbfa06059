/*
 * Supplies the contact rows shown in a RecyclerView list of phone contacts, keeping its rows in
 * the base class's mObjects list. setData swaps in a whole new list and refreshes the view, and
 * each row holder gets the adapter so that clicks can reach the listener stored here.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.MobilePhoneContact.holder.MobielContactHolder;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;

import java.util.List;

public class MobileContactAdapter extends BaseRecyclerAdapter<ContactInfo> {

    /**
     * Returns the live backing list itself, so changes made by a caller show up in the adapter
     * without a refresh call.
     */
    public List<ContactInfo> getData() {
        return mObjects;
    }

    /**
     * Click handler for every row's add button; the holders read it through getItemListener at
     * click time, so it may be set before or after binding.
     */
    private View.OnClickListener onItemListener;

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    public View.OnClickListener getItemListener() {
        return onItemListener;
    }

    public MobileContactAdapter(Context context) {
        super(context);
    }


    /**
     * Replaces every row: a null list clears the adapter rather than keeping the old rows, and
     * notifyDataSetChanged redraws the whole list.
     */
    public void setData(List<ContactInfo> chapterList) {
        mObjects.clear();
        if (chapterList != null) {
            mObjects.addAll(chapterList);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<ContactInfo> OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mobile_contact, parent, false);
        // Passes this adapter so the holder can ask it for the click listener later.
        return new MobielContactHolder(parent.getContext(), view,this);

    }
}
