// Stand-in for the NIM UI kit: MsgViewHolderText, shows a message's text (the view holder for
// messages whose attachment has no holder registered).
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void onCreateContentView(FrameLayout parent) {
        bodyText = new TextView(context);
        int pad = ScreenUtil.dip2px(8);
        bodyText.setPadding(pad, pad, pad, pad);
        parent.addView(bodyText);
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        bodyText.setText(message.getContent());
    }
}
