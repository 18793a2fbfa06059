/*
 * Asks the user to confirm sending a friend's contact card. It shows the sender's avatar and name,
 * the card owner's name and an optional message box. All views are filled in the constructor.
 * Confirm closes the dialog and passes the trimmed message to the listener, while cancel only
 * closes it, and getDialog gives the caller the underlying Dialog.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class SendCardDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private NimUserInfo userInfo;
    private NimUserInfo cardUserInfo; //名片对应的好友信息
    private OnObjectClickListener callback;

    private View contentView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView cardView;
    private EditText messageEdit;
    private TextView confirmView;
    private TextView cancelView;

    public SendCardDialog(Context context, NimUserInfo userInfo, NimUserInfo cardUserInfo, OnObjectClickListener callback){

        this.context = context;
        this.userInfo = userInfo;
        this.cardUserInfo = cardUserInfo;
        this.callback = callback;

        initDialog();

    }

    private void initDialog(){

        dialog = new Dialog(context, R.style.dialogTancStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_send_card, null);

        avatarView = (ImageView)contentView.findViewById(R.id.avatar_iv);
        nameView = (TextView)contentView.findViewById(R.id.send_name_tv);
        cardView = (TextView)contentView.findViewById(R.id.card_tv);
        messageEdit = (EditText)contentView.findViewById(R.id.msg_et);
        confirmView = (TextView)contentView.findViewById(R.id.confirm_tv);
        cancelView = (TextView)contentView.findViewById(R.id.cancel_tv);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window window = dialog.getWindow();
        window.setContentView(contentView);
        ScreenUtil2.getInstance(context);
        // Width is the screen width less 40 dp, and the height -2 is WRAP_CONTENT.
        window.setLayout(ScreenUtil2.getScreenWidth()-ScreenUtil2.getInstance(context).dp2px(40), -2);
        window.setGravity(Gravity.CENTER);

        // Both infos must be present for any view to be filled. If either is null, the layout's
        // default avatar and texts remain.
        if(userInfo!=null && cardUserInfo!=null){
            AvatarUtil.loadBuddyAvatar(context, userInfo.getAvatar(), avatarView);
            String name = userInfo.getName();
            // An empty or null sender name falls back to the account id.
            if(TextUtils.isEmpty(name)){
                name = userInfo.getAccount();
            }
            nameView.setText(name);

            String cardName = cardUserInfo.getName();
            // The card name falls back only when it is null, so an empty name stays empty. A null
            // name with a null account gives an empty name after the prefix, and a name "abc"
            // gives "[个人名片]abc".
            if(cardName == null){
                cardName = cardUserInfo.getAccount();
            }
            if(cardName == null){
                cardName = "";
            }
            cardName = "[个人名片]"+cardName;
            cardView.setText(cardName);
        }

    }

    public Dialog getDialog(){

        return dialog;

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
        if(id == R.id.cancel_tv){
            dismissDialog();
        }else if(id == R.id.confirm_tv){
            // The dialog closes before the callback runs. The message is trimmed, so input made
            // only of whitespace arrives as "".
            dismissDialog();

            // Only userInfo is checked here, so the callback fires even when cardUserInfo is null.
            if(userInfo!=null && callback!=null){
                String message = messageEdit.getText().toString().trim();
                callback.onClick(R.id.confirm_tv, message);
            }
        }
    }

    public void showDialog(){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

}
