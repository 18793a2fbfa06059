/*
 * Holds a dialog menu entry's display name and icon resource id.
 */
package com.netease.nim.wangshang.framwork.widget.dialog.entity;

public class DialogMenuItem {
	/**操作名称*/
	public String mOperName;
	/**操作图标*/
	public int mResId;
	
	public DialogMenuItem(String operName,int resId) {
		mOperName = operName;
		mResId = resId;
	}
	
}
