/*
 * Abstract ITask base that only stores the identify string and the finish listener in plain
 * fields. Nothing here calls the listener, so a subclass fetches it through
 * getOnTaskFinishedListener and must allow for it being null.
 */
package com.elladex.service;

/**
 * Base of all tasks: keeps the identify string and the listener told when the task is done.
 */
public abstract class SimpleTask implements ITask {

	private String identify;

	private OnTaskFinishedListener onTaskFinishedListener;

	public SimpleTask() {
	}

	@Override
	public String getIdentify() {
		return identify;
	}

	@Override
	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public OnTaskFinishedListener getOnTaskFinishedListener() {
		return onTaskFinishedListener;
	}

	public void setOnTaskFinishedListener(OnTaskFinishedListener onTaskFinishedListener) {
		this.onTaskFinishedListener = onTaskFinishedListener;
	}
}
