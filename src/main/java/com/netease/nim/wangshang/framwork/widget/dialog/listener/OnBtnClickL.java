package com.netease.nim.wangshang.framwork.widget.dialog.listener;

/**点击监听*/
public interface OnBtnClickL{
	/**点击事件*/
	void onBtnClick();
}
