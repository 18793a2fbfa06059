/*
 * Builds a centred dialog with a category spinner and a confirm button, and reports the chosen
 * category when the dialog is confirmed. The spinner's selection listener keeps selectedCategory
 * up to date. Tapping confirm dismisses the dialog and then passes that value, which may be null,
 * to the callback. The view is built once in the constructor, so show can be called repeatedly on
 * the same instance.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ScreenUtil2;

public class ContactCategoryDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Spinner categorySpinner;
    /**
     * Null means no category, the state reached when the spinner sits on its first entry.
     */
    private String selectedCategory;
    private OnObjectClickListener callback;
    private TextView sureView;
    private View contentView;
    private String[] categories;
    private int categoryIndex;

    public ContactCategoryDialog(Context context, OnObjectClickListener callback) {
        this.context = context;
        this.callback = callback;
        initView();
    }

    /**
     * The dialog uses the view inflated here, and every listener is attached before the view is
     * placed in the window.
     */
    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_contact_category, null);
        categorySpinner = (Spinner) contentView.findViewById(R.id.friend_category_spinner);
        sureView = (TextView) contentView.findViewById(R.id.sure_tv);
        sureView.setOnClickListener(this);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection callback only loads the category array and leaves
                // selectedCategory unchanged. Later callbacks map position 0 to null and any other
                // position to the array entry at that index.
                if (categories == null) {
                    categories = context.getResources().getStringArray(R.array.friend_category3);
                } else {
                    if (position == 0) {
                        selectedCategory = null;
                    } else {
                        selectedCategory = categories[position];
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        ScreenUtil2.getInstance(context);
        // The width is the screen width minus a 40dp margin. For instance, if dp2px(40) returns
        // 120 on a 1080-pixel-wide screen, the dialog is 960 pixels wide.
        window.setLayout(ScreenUtil2.getScreenWidth() - ScreenUtil2.getInstance(context).dp2px(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the callback runs, so the callback is free to open other
        // UI.
        if (id == R.id.sure_tv) {
            dismiss();
            if (callback != null) {
                callback.onClick(id, selectedCategory);
            }
        }
    }

    public void show() {
        // The isShowing check keeps a repeated show call on a visible dialog from doing anything.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


}
