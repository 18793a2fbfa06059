/*
 * Lets the user switch their profile gender between male and female and saves the choice through
 * the NIM user service. The dialog is built in the constructor with the radio button for the
 * current gender pre-checked. A tap on either button closes the dialog and starts an asynchronous
 * update. Only after the server reports success does it notify the optional listener and rewrite
 * the optional TextView label, so a failed save changes neither.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class GenderDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private TextView genderView;
    private OnObjectClickListener callback;

    private View contentView;

    private RadioButton manRadio;
    private RadioButton womanRadio;



    public GenderDialog(Context context, TextView genderView, int gender, String centent, OnObjectClickListener listener){

        this.context = context;
        this.genderView = genderView;
        this.callback = listener;

        initDialog(gender);
    }

    /**
     * Any gender value other than 1, including 0 or an unknown value, pre-checks the female
     * button.
     */
    public void initDialog(int gender){

        dialog = new Dialog(context, R.style.dialogTancStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_sex, null);

        manRadio = contentView.findViewById(R.id.man_rb);
        womanRadio = contentView.findViewById(R.id.woman_rb);
        if(gender == 1){
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        }else{
            manRadio.setChecked(false);
            womanRadio.setChecked(true);
        }

        manRadio.setOnClickListener(this);
        womanRadio.setOnClickListener(this);

        Window window = dialog.getWindow();
        window.setContentView(contentView);
        ScreenUtil2.getInstance(context);
        // Width is the screen width less 100 dp, and the height -2 is WRAP_CONTENT. On a 1080 px
        // screen where dp2px(100) returns 300, the window is 780 px wide.
        window.setLayout(ScreenUtil2.getScreenWidth()-ScreenUtil2.getInstance(context).dp2px(100), -2);
        window.setGravity(Gravity.CENTER);

    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    public void showDialog(){
        if(dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        dismissDialog();

        GenderEnum genderEnum;
        switch (id){
            case R.id.man_rb:
                genderEnum = GenderEnum.MALE;
                break;
            case R.id.woman_rb:
                genderEnum = GenderEnum.FEMALE;
                break;
            default:
                genderEnum = GenderEnum.FEMALE;
        }

        // The update carries only the gender field, hence the map capacity of 1.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.GENDER, genderEnum.getValue());
        final GenderEnum finalGenderEnum = genderEnum;
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // onResult receives every outcome, so the callback and the label update run only
                // when the save succeeded.
                if(code != ResponseCode.RES_SUCCESS){
                    return;
                }
                if(callback != null){
                    // The listener gets the id of the tapped radio button and a null payload.
                    callback.onClick(id, null);
                }
                if(genderView!=null){
                    try{
                        // The label follows the enum chosen at tap time, not the radio buttons'
                        // current state.
                        if(finalGenderEnum==GenderEnum.MALE){
                            genderView.setText("男");
                        }else{
                            genderView.setText("女");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }



}
