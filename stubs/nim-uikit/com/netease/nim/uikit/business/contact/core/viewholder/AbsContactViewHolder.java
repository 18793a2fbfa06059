// Stand-in for the NIM UI kit: AbsContactViewHolder, builds one contact-list row (in code) and
// fills it for an item.
package com.netease.nim.uikit.business.contact.core.viewholder;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;

public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    protected Context context;
    protected View view;

    public final View create(Context context) {
        this.context = context;
        this.view = inflate(context);
        return view;
    }

    public View getView() {
        return view;
    }

    protected abstract View inflate(Context context);

    public abstract void refresh(ContactSelectAdapter adapter, int position, T item);
}
