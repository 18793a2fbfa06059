/*
 * Callback for a tap on a dialog list row, with the adapter-view click arguments.
 */
package com.netease.nim.wangshang.framwork.widget.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL{
	/**条目点击*/
	void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
