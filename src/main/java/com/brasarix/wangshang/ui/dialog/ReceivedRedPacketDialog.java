/*
 * Shows a centered notice of how much money was received, which the confirm text closes. The
 * dialog and its view are built in the constructor, so setMoney works whether it is called before
 * or after showDialog.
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
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 领取了红包后对话框
 */
public class ReceivedRedPacketDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;

    private View contentView;
    private TextView moneyView;
    private TextView confirmView;

    public ReceivedRedPacketDialog(Context context){

        this.context = context;

        initDialog();

    }

    private void initDialog(){

        dialog = new Dialog(context, R.style.BottomDialogStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_received_red_packet, null);

        moneyView = (TextView)contentView.findViewById(R.id.money_tv);
        confirmView = (TextView)contentView.findViewById(R.id.confirm_tv);

        confirmView.setOnClickListener(this);

        Window window = dialog.getWindow();
        window.setContentView(contentView);
        // Width is the display width less 40 dp, and -2 is WRAP_CONTENT for the height.
        window.setLayout(ScreenUtil.getDisplayWidth()-ScreenUtil.dip2px(40), -2);
        window.setGravity(Gravity.CENTER);
    }

    public void setMoney(String money){
        // The amount is shown as given, after a yen sign and a space, so "8.88" displays as "¥
        // 8.88". No formatting or rounding happens here.
        moneyView.setText("¥ "+money);
    }

    public void dismissDialog(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.confirm_tv){
            dismissDialog();
        }
    }

    public void showDialog(){
        // The isShowing check makes repeated calls do nothing while the dialog is visible.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

}
