/*
 * Binds one ContactInfo to a contact row, showing the name and phone number. It puts the contact
 * on the add button as a tag and forwards taps on that button to the adapter's current item
 * listener. The listener can then read the tag to know which contact was tapped.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.recyclerview.BaseViewHolder;
import com.netease.nim.wangshang.ws.MobilePhoneContact.adapter.MobileContactAdapter;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;

public class MobielContactHolder extends BaseViewHolder<ContactInfo> {


    private RelativeLayout rlContact;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvAddM;
    private TextView tvAdded;

    /**
     * The adapter that owns this row; its listener is looked up on every tap instead of being
     * copied at bind time.
     */
    private MobileContactAdapter adapter;

    /**
     * Looks up every child view once here, so setData only writes to them.
     */
    public MobielContactHolder(Context context, View view,MobileContactAdapter adapter) {
        super(context, view);
        this.adapter=adapter;
        rlContact = (RelativeLayout) itemView.findViewById(R.id.rl_mobile_contact);
        tvName = (TextView) itemView.findViewById(R.id.tv_name_mobile_contact);
        tvNum = (TextView) itemView.findViewById(R.id.tv_num_mobile_contact);
        tvAddM = (TextView) itemView.findViewById(R.id.tv_add_mobile);
        tvAdded = (TextView) itemView.findViewById(R.id.tv_added_mobile);
    }

    @Override
    public void setData(ContactInfo contactInfo) {
        super.setData(contactInfo);
        // With a null contact nothing is rewritten, so the row keeps whatever it showed from its
        // last binding.
        if (contactInfo != null) {
            tvName.setText(contactInfo.getName());
            tvNum.setText(contactInfo.getPhone());
            // The receiving listener casts getTag() back to ContactInfo, so the tag must always be
            // set before a click can happen.
            tvAddM.setTag(contactInfo);
            // Set anew on each bind, so a recycled row never forwards a click tied to an older
            // contact; the null checks let taps do nothing until a listener exists.
            tvAddM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter!=null) {
                        if (adapter.getItemListener() != null) {
                            adapter.getItemListener().onClick(view);
                        }
                    }
                }
            });

        }

    }
}
