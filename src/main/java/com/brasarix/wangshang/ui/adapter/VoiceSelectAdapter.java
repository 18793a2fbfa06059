/*
 * Shows a list of ringtone entries, each with a name and a selection icon, and keeps track of
 * which single row is selected. A tap on a row marks it selected, redraws all rows so that only
 * that row shows the selected icon, and then passes the tapped entry to the listener. The caller
 * can preset the selection with setSelectedPosition.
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
import com.brasarix.wangshang.bean.RingBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;

import java.util.List;

public class VoiceSelectAdapter extends RecyclerView.Adapter {
    private OnObjectClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    private List<RingBean> voices;
    /**
     * -1 means no row is selected, because no adapter position can equal it.
     */
    private int selectedPosition = -1;

    public VoiceSelectAdapter(Context context, OnObjectClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    public void setVoices(List<RingBean> voices) {
        this.voices = voices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_voice, parent, false);
        VoiceViewHolder viewHolder = new VoiceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) return;
        VoiceViewHolder viewHolder = (VoiceViewHolder) holder;
        // The icon is set before the null check on the entry, so a row with a null entry still
        // shows the correct selected or unselected icon.
        if (selectedPosition == position) {
            viewHolder.selectIconView.setBackground(context.getResources().getDrawable(R.mipmap.ic_login_stick_bg));
        } else {
            viewHolder.selectIconView.setBackground(context.getResources().getDrawable(R.mipmap.ic_login_nochoose_bg));
        }
        // A null entry leaves the row's name and click listener as they were from any earlier
        // bind.
        final RingBean voice = voices.get(position);
        if (voice == null) return;
        viewHolder.nameView.setText(voice.title);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is recorded before the full redraw, so the redraw already shows
                // the new choice when the listener runs.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onClick(R.id.item_voice, voice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return voices == null ? 0 : voices.size();
    }

    class VoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectIconView;
        private TextView nameView;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            this.selectIconView = (ImageView) itemView.findViewById(R.id.item_voice_select);
            this.nameView = (TextView) itemView.findViewById(R.id.item_voice_name);
        }
    }

    /**
     * Does not redraw. Call it before setVoices, or notify afterwards, for the preset selection to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
