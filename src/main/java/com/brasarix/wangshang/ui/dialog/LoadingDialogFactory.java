/*
 * Builds a fresh, centred, fixed-size loading dialog from a layout. The caller decides whether the
 * back key can close it.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.util.ScreenUtil2;

public class LoadingDialogFactory{

    /**创建加载等待Dialog*/
    public static Dialog createLoadingDialog(Activity context, boolean cancelable){
        /*通过LayoutInflater来加载一个xml的布局文件作为一个View对象*/
        Dialog dialog = new Dialog(context, R.style.dialogTancStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.public_loading2, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Square of 100dp on each side, converted to pixels by ScreenUtil2.
        window.setLayout(ScreenUtil2.getInstance(context).dp2px(100), ScreenUtil2.getInstance(context).dp2px(100));
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(cancelable); //是否可以按“返回键”消失
        return dialog;
    }
}
