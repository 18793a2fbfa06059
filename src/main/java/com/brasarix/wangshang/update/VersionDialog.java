/*
 * Wraps a centered dialog that shows a version string with cancel and confirm buttons; confirm
 * reports to the listener, and either button closes the dialog.
 */
package com.brasarix.wangshang.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

/**
 * 新版本提示弹窗
 */
public class VersionDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private OnObjectClickListener listener;
	private TextView versionText;
	private TextView cancelText;
	private TextView confirmText;

	public VersionDialog(Context context, OnObjectClickListener listener) {
		this.context = context;
		this.listener = listener;
		initViews();
	}

	/**
	 * This can be called right after construction, because the constructor has already looked up
	 * the views.
	 */
	public void setVersion(String version) {
		versionText.setText("新版本：" + version);
	}

	public void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_new_version);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		versionText = (TextView) window.findViewById(R.id.version_tv);
		cancelText = (TextView) window.findViewById(R.id.cancel_tv);
		confirmText = (TextView) window.findViewById(R.id.confirm_tv);
		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			// The listener receives R.id.one_tv with a null object, not the confirm button's id,
			// so its switch must test one_tv.
			listener.onClick(R.id.one_tv, null);
			break;
		default:
			break;
		}
		// Runs for both buttons, so cancel only closes the dialog.
		dismiss();
	}

	public void dismiss() {
		// The isShowing check makes repeated dismiss calls have no effect.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
