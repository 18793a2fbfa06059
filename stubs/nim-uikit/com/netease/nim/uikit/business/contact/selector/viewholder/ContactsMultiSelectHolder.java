// Stand-in for the NIM UI kit: ContactsMultiSelectHolder, a contact row of the multiple-choice
// selector: avatar, name and a check box showing whether the row is picked.
package com.netease.nim.uikit.business.contact.selector.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;

public class ContactsMultiSelectHolder extends ContactsSelectHolder {

    private CheckBox select;

    @Override
    protected View inflate(Context context) {
        View v = super.inflate(context);
        select = new CheckBox(context);
        // the row's click toggles the choice; the box only shows it
        select.setClickable(false);
        select.setFocusable(false);
        row.addView(select);
        return v;
    }

    @Override
    public void refresh(ContactSelectAdapter adapter, int position, ContactItem item) {
        super.refresh(adapter, position, item);
        select.setChecked(adapter.isSelected(position));
        select.setEnabled(adapter.isEnabled(position));
    }
}
