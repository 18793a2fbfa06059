// Stand-in for the NIM UI kit: EasyEditDialog, a dialog with a title, one text field and
// Cancel/OK buttons, built in code.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * Builds its layout in code: a title hidden until setTitle gets non-empty text, a full-width text
 * field and an end-aligned Cancel/OK row. Both buttons dismiss by default;
 * addNegativeButtonListener and addPositiveButtonListener replace that listener, so a new listener
 * must close the dialog itself, and a resource id of 0 keeps the current label.
 */
public class EasyEditDialog extends Dialog {

    private final TextView titleView;
    private final EditText editText;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ScreenUtil.dip2px(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        editText = new EditText(context);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setText("取消");
        positiveButton = new Button(context);
        positiveButton.setText("确定");
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);

        // without listeners both buttons just close the dialog
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setEditTextMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void addNegativeButtonListener(int resId, View.OnClickListener listener) {
        if (resId != 0) {
            negativeButton.setText(resId);
        }
        negativeButton.setOnClickListener(listener);
    }

    public void addPositiveButtonListener(int resId, View.OnClickListener listener) {
        if (resId != 0) {
            positiveButton.setText(resId);
        }
        positiveButton.setOnClickListener(listener);
    }

    /**
     * The text typed, trimmed.
     */
    public String getEditMessage() {
        return editText.getText().toString().trim();
    }
}
