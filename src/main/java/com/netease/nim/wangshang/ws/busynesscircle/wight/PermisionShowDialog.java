/*
 * Dialog that inflates the pop_permission layout and forwards taps on its two option rows to
 * listeners supplied by the caller. The listeners are held in fields and are only attached to the
 * rows when setUiBeforShow runs.
 */
package com.netease.nim.wangshang.ws.busynesscircle.wight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.dialog.widget.base.BaseDialog;

public class PermisionShowDialog extends BaseDialog {


    private LinearLayout llFreind;
    private LinearLayout llAll;
    private View.OnClickListener onLlFreindListener;
    private View.OnClickListener onLiAllListener;

    public PermisionShowDialog(Context context) {
        super(context, true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_permission, null);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The stored listeners are copied onto the rows at this point, so the two setters must be
        // called before this runs; a later setter call only updates the field and never reaches
        // the rows.
        llFreind=(LinearLayout)findViewById(R.id.ll_freind_permission);
        llAll=(LinearLayout)findViewById(R.id.ll_all_permission);
        llFreind.setOnClickListener(onLlFreindListener);
        llAll.setOnClickListener(onLiAllListener);

    }

    public void setOnLlFreindListener(View.OnClickListener onLlFreindListener) {
        this.onLlFreindListener = onLlFreindListener;
    }

    public void setOnLiAllListener(View.OnClickListener onLiAllListener) {
        this.onLiAllListener = onLiAllListener;
    }
}
