/*
 * Pairs a task label with the BaseFragment that handles it, in public mutable fields set by the
 * constructor.
 */
package com.brasarix.wangshang.task;

import com.brasarix.wangshang.base.BaseFragment;

public class TaskHolder {
	public String label;
	public BaseFragment handler;

	public TaskHolder(String label, BaseFragment handler){
		this.label = label;
		this.handler = handler;
	}
}
