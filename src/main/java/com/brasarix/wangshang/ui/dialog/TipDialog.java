/*
 * Shows a centered prompt with a fixed message and ok and cancel buttons. The message and the
 * button labels are applied at construction. The ok listener is optional and is set later through
 * setCallback, so it can be changed at any time before the tap. showDialog attaches the view and
 * requests the no-title feature only on the first show, which lets the same instance be shown
 * again after dismissal.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.storage.CrashReporter;

public class TipDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;

    private String message;
    private String okText;
    private String cancelText;

    private View contentView;
    private TextView messageView;
    private TextView okView;
    private TextView cancelView;


    private OnObjectClickListener callback;

    public TipDialog(Context context, String message, String okText, String cancelText){

        this.context = context;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;

        initDialog();

    }

    public void setCallback(OnObjectClickListener callback) {
        this.callback = callback;
    }

    private void initDialog(){
        // Uses the default dialog theme rather than a custom style.
        dialog = new Dialog(context);

        contentView = LinearLayout.inflate(context, R.layout.public_tip_dialog, null);

        messageView = contentView.findViewById(R.id.dialog_message);
        okView = contentView.findViewById(R.id.dialog_ok);
        cancelView = contentView.findViewById(R.id.dialog_cancle);

        messageView.setText(message);

        // A null or empty label keeps the text from the layout.
        if(!TextUtils.isEmpty(okText)){
            okView.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    /**
     * Stops the back key from closing the dialog, leaving the buttons as the way out. Combined
     * with hideCancel, only ok can close it.
     */
    public void setNotCancelable(){
        if(dialog != null){
            dialog.setCancelable(false);
        }
    }

    /**
     * GONE also removes the view's space from the layout.
     */
    public void hideCancel(){
        if(cancelView != null){
            cancelView.setVisibility(View.GONE);
        }
    }

    public void showDialog(){
        try {
            // Both window calls run only while the view is unattached, that is, on the first show,
            // because requestWindowFeature is not allowed after content exists.
            if (contentView.getParent() == null) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
            }
            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashReporter.getInstance().handleException(e, "SelHintDialog->showDialog()", false);
        }
    }

    public boolean isDialogShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.dialog_cancle:
                dismissDialog();
                break;
            case R.id.dialog_ok:
                // Ok runs the callback, if one is set, before dismissing. Cancel only dismisses
                // and never calls back.
                if(callback!=null){
                    callback.onClick(R.id.dialog_ok, null);
                }
                dismissDialog();
                break;
        }
    }
}
