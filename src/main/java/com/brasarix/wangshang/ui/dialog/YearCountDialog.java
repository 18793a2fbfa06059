/*
 * Offers a bottom sheet with choices of one, two or three, reports the picked count to the
 * listener as an Integer and then closes. The choice is kept in selectedCount, which starts at 1
 * and carries over between shows of the same instance.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

public class YearCountDialog implements View.OnClickListener {

    private TextView oneTv;
    private TextView twoTv;
    private TextView threeTv;

    private Context context;

    private OnObjectClickListener listener;

    private Dialog dialog;

    /**
     * Set only in onClick; an id outside the three cases leaves the previous value, which is then
     * sent again.
     */
    private int selectedCount = 1;

    public YearCountDialog(Context context, OnObjectClickListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    public void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_year_count);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        oneTv = window.findViewById(R.id.one_tv);
        twoTv = window.findViewById(R.id.two_tv);
        threeTv = window.findViewById(R.id.three_tv);

        oneTv.setOnClickListener(this);
        twoTv.setOnClickListener(this);
        threeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.one_tv:
                selectedCount = 1;
                break;
            case R.id.three_tv:
                selectedCount = 3;
                break;
            case R.id.two_tv:
                selectedCount = 2;
                break;
            default:
                break;
        }

        // The id argument is R.id.one_tv whichever button was tapped, so the receiver must read
        // the choice from the count, which is autoboxed to Integer. The listener must be non-null
        // here.
        listener.onClick(R.id.one_tv, selectedCount);
        dismiss();
    }

    public void dismiss() {
        // Skipped when the dialog is not showing, so extra calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
