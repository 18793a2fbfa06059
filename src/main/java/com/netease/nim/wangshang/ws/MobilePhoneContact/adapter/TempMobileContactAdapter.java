/*
 * A variant of MobileContactAdapter that inflates the item_temp_mobile_contact row layout but uses
 * the same holder and the same data handling. It keeps its own listener field and overrides the
 * accessors, so a holder that calls getItemListener on it gets the listener stored here.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.MobilePhoneContact.holder.MobielContactHolder;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;

import java.util.List;

public class TempMobileContactAdapter extends MobileContactAdapter{


    public List<ContactInfo> getData() {
        return mObjects;
    }

    /**
     * This field hides the parent's field of the same name; only the overriding accessors below
     * read or write it.
     */
    private View.OnClickListener onItemListener;

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    /**
     * Holders hold a MobileContactAdapter reference, but because this override wins at call time,
     * they get this class's listener.
     */
    public View.OnClickListener getItemListener() {
        return onItemListener;
    }

    public TempMobileContactAdapter(Context context) {
        super(context);
    }


    public void setData(List<ContactInfo> chapterList) {
        mObjects.clear();
        if (chapterList != null) {
            mObjects.addAll(chapterList);
        }
        notifyDataSetChanged();
    }

    /**
     * The only real difference from the parent is the layout inflated here; binding is the same
     * MobielContactHolder.
     */
    @Override
    public BaseViewHolder<ContactInfo> OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temp_mobile_contact, parent, false);
        return new MobielContactHolder(parent.getContext(), view,this);
    }
}
