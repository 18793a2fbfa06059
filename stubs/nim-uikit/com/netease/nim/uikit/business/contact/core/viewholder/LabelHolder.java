// Stand-in for the NIM UI kit: LabelHolder, the heading row of a contact group (e.g. "A").
package com.netease.nim.uikit.business.contact.core.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.core.item.LabelItem;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class LabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView name;

    @Override
    protected View inflate(Context context) {
        // Built in code here; the UI kit inflates this heading from a layout resource.
        name = new TextView(context);
        int pad = ScreenUtil.dip2px(12);
        name.setPadding(pad, ScreenUtil.dip2px(4), pad, ScreenUtil.dip2px(4));
        name.setBackgroundColor(Color.parseColor("#F0F0F0"));
        name.setTextColor(Color.GRAY);
        return name;
    }

    @Override
    public void refresh(ContactSelectAdapter adapter, int position, LabelItem item) {
        name.setText(item.getText());
    }
}
