/*
 * Shows a bottom menu of up to three text options and reports the index of the tapped option. Each
 * call to show builds a new dialog and fills the three views from the options array in order. The
 * dialog closes after the listener runs.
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

public class PhotoPickerDialog {

    private Context context;
    private String[] options;

    public PhotoPickerDialog(Context context, String[] options){
        this.context = context;
        this.options = options;
    }

    public void show(final IndexClickListener listener){
        final Dialog takePhotoPopWin = new Dialog(context, R.style.BottomDialogStyle);
        takePhotoPopWin.show();
        Window window = takePhotoPopWin.getWindow();
        window.setContentView(R.layout.dialog_take_photo);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        // Views map to options by position, with options[0] on the first view through options[2]
        // on the third, so the array may hold at most three entries.
        TextView[] views = new TextView[3];

        views[0] = window.findViewById(R.id.popupwindow_photograph);
        views[1] = window.findViewById(R.id.popupwindow_album);
        views[2] = window.findViewById(R.id.popupwindow_cancle);

        for(int i=0; i<options.length; i++){
            views[i].setText(options[i]);
            // A blank or whitespace-only option hides its view. Views past the end of options keep
            // the layout's text and get no listener.
            if(TextUtils.isEmpty(views[i].getText().toString().trim())){
                views[i].setVisibility(View.GONE);
            }
            final int index = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(index);
                    takePhotoPopWin.cancel();
                }
            });
        }
    }

    public interface IndexClickListener{
        abstract void onClick(int index);
    }
}
