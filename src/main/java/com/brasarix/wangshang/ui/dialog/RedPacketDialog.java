/*
 * Shows a centered dialog whose single confirm button only closes it. The constructor stores just
 * the context, and init builds the dialog and its view, so init must run before showDialog.
 * showDialog attaches the view and requests the no-title feature on the first show only.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.storage.CrashReporter;

/**
 * 拆开红包后对话框
 */
public class RedPacketDialog {

    private Dialog dialog;
    private Context context;

    private View contentView;

    private Button confirmButton;

    public RedPacketDialog(Context context, OnObjectClickListener callback){

        this.context = context;

    }

    /**
     * Each call builds a new dialog and view, replacing any earlier ones held in the fields.
     */
    public void init(final IndexClickListener listener){
        dialog = new Dialog(context, R.style.BottomDialogStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_red_packet, null);

        confirmButton = (Button)contentView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }



    /**
     * Does nothing when init has not run, because dialog is still null.
     */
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
            // Without a prior init, contentView is null here. The resulting exception is caught
            // below and passed to CrashReporter instead of being thrown.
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

    public interface IndexClickListener{
        abstract void onClick(int index);
    }

}
