/*
 * Shows country entries in a RecyclerView, each row giving a name label and a dialing code, and
 * reports row taps to the supplied listener. Callers feed rows through updateCountries, which
 * either replaces or appends to the held list and then redraws everything. Binding reads that list
 * by position and builds the label from the bean's fields.
 */
package com.brasarix.wangshang.ui.module.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.CountryBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    private final Context  context;
    private List<CountryBean> countries = new ArrayList<>();
    private final LayoutInflater inflater;
    private OnObjectClickListener listener;

    public CountryCodeAdapter(Context context, OnObjectClickListener listener) {
        super();
        this.context   = context;
        this.listener  = listener;
        this.inflater  = LayoutInflater.from(context);
    }

    /**
     * With isPage false the list is cleared first, so a null or empty argument leaves it empty.
     * With isPage true the new rows are appended. Either way the whole list is redrawn.
     */
    public void updateCountries(boolean isPage ,List<CountryBean> countries){
        if(!isPage){
            this.countries.clear();
        }
        if(countries != null && countries.size() > 0){
            this.countries.addAll(countries);
        }

        notifyDataSetChanged();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_country_code, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        final CountryBean fc = countries.get(position);
        if(fc != null){

            // The label stays null, which clears the text, when country is empty. When simplify is
            // non-empty it becomes the counrty_simplify format filled with country and local.
            String label = null;
            if(!TextUtils.isEmpty(fc.country)){
                label = fc.country;
                if(!TextUtils.isEmpty(fc.simplify)){
                    label = String.format(context.getString(R.string.counrty_simplify),fc.country,fc.local);
                }
            }

            holder.localTv.setText(label);
            holder.simplifyTv.setText(fc.code);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the tap with the country_code_ll id and the bound bean.
                    if(listener != null) listener.onClick(R.id.country_code_ll,fc);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (countries == null || countries.isEmpty()) ? 0 : countries.size();
    }

    protected static class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView localTv;
        TextView simplifyTv;

        public CountryViewHolder(View v) {
            super(v);
            localTv     = v.findViewById(R.id.local_tv);
            simplifyTv  = v.findViewById(R.id.simplify_tv);
        }
    }
}
