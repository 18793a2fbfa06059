/*
 * Builds a dialog where the user picks a category from a spinner and types a product name, then
 * hands both to a ClassifyClickListener when the confirm button is pressed. The constructor
 * inflates the layout and wires the listeners at once, while showDialog attaches the view to the
 * window on the first show only. The spinner listener keeps selectedId current so that the confirm
 * handler can read it later.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.storage.CrashReporter;

public class ClassifyDialog {

    private Dialog dialog;
    private Context context;

    private View contentView;
    private Spinner classifySpinner;
    private EditText productEdit;
    private Button confirmButton;

    /**
     * One-based category number, equal to the spinner position plus one. It stays 0 until the
     * spinner reports a selection.
     */
    private int selectedId;

    public ClassifyDialog(Context context, ClassifyClickListener listener){

        this.context = context;

        initDialog(listener);

    }

    private void initDialog(final ClassifyClickListener listener){
        dialog = new Dialog(context, R.style.BottomDialogStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_set_classify_id, null);

        classifySpinner = (Spinner)contentView.findViewById(R.id.classifyid_spinner);
        productEdit = (EditText)contentView.findViewById(R.id.product_edt);
        confirmButton = (Button)contentView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dialog closes. It receives the raw, untrimmed text,
                // which may be empty.
                listener.onClick(selectedId, productEdit.getText().toString());
                dismissDialog();
            }
        });

        classifySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shifts the zero-based position up by one, so the third entry (position 2) gives
                // id 3.
                selectedId = i+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void dismissDialog(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch (Throwable e){
            CrashReporter.getInstance().handleException(e, "SelHintDialog->dismissDialog()", false);
        }
    }

    public void showDialog(){
        try {
            // The view has no parent only before the first show. requestWindowFeature must come
            // before setContentView and is not allowed once content is attached, so both run just
            // that once.
            if (contentView.getParent() == null) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
            }
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashReporter.getInstance().handleException(e, "SelHintDialog->showDialog()", false);
        }
    }

    public interface ClassifyClickListener {
        void onClick(int classifyId, String product);
    }

}
