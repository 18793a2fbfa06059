/*
 * Shows a centered message dialog with one acknowledge button whose label can be replaced, and
 * notifies an optional listener when that button is tapped. The constructor inflates and fills the
 * views but does not attach them. show attaches the content, sizes the window and displays it.
 * setOnKnowListener and disableCancel can be called any time on the built dialog.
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
import com.brasarix.wangshang.util.ScreenUtil2;

public class TipsDialog implements View.OnClickListener {

  private TextView infoTv;
  private TextView knowTv;
  private OnObjectClickListener listener;
  private Context context;

  private String message;
  private String buttonText;

  private Dialog dialog;
  private View contentView;

  public TipsDialog(Context ctx, String info, String buttonText) {

    this.context = ctx;
    this.message = info;
    this.buttonText = buttonText;

    initView();
  }

  public void setOnKnowListener(OnObjectClickListener listener) {
    this.listener = listener;
  }

  private void initView() {
    dialog = new Dialog(context, R.style.dialogTancStyle);
    // Requested once, before applyContentView, because Android rejects feature requests once
    // content has been set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    contentView = LinearLayout.inflate(context, R.layout.dialog_tips_know, null);

    infoTv = contentView.findViewById(R.id.tv_dialog_info);
    knowTv = contentView.findViewById(R.id.tv_dialog_know);

    infoTv.setText(message);

    // An empty or null label keeps the button text defined in the layout.
    if (!TextUtils.isEmpty(buttonText))
      knowTv.setText(buttonText);
    knowTv.setOnClickListener(this);
  }

  public void disableCancel() {
    if (dialog != null) {
      // With cancel disabled, the back key no longer closes the dialog; the button still closes it
      // through dismiss.
      dialog.setCancelable(false);
    }
  }

  /**
   * Applies the content view and window layout, then shows the dialog.
   */
  public void show() {
    try {
      applyContentView();

      Window win = dialog.getWindow();
      ScreenUtil2.getInstance(context);
      // Width is the screen width less 40 dp, which leaves 20 dp on each side once the window is
      // centered.
      win.setLayout(ScreenUtil2.getScreenWidth()
          - ScreenUtil2.getInstance(context).dp2px(40), LinearLayout.LayoutParams.WRAP_CONTENT);
      win.setGravity(Gravity.CENTER);
      dialog.show();
    } catch (Throwable localThrowable) {
    }
  }

  public void dismiss() {
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Throwable localThrowable) {
    }
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.tv_dialog_know:
        // The listener runs before dismiss, and the dialog closes whether or not a listener was
        // set.
        if (listener != null)
          listener.onClick(R.id.tv_dialog_know, null);
        dismiss();
        break;
    }
  }

  public boolean isDialogShowing() {
    return dialog != null && dialog.isShowing();
  }

  public Dialog getDialog() {
    return dialog;
  }

  public void applyContentView() {
    // show calls this every time, so the content view is set again on each show.
    dialog.setContentView(contentView);
  }
}
