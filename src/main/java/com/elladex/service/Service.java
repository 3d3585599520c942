/*
 * Runs a subclass's onExecute either on the calling thread through syncExecute or on a background
 * AsyncTask through asyncExecute. The result or exception is kept in fields shared by the
 * background step and the UI-thread step. In the asynchronous path, doInBackground turns success
 * or failure into TASK_RESULT_SUCCESS or TASK_RESULT_FAULT. onPostExecute then sends that code to
 * the success or fault handler, and after that to the finish listener. The handlers are read only
 * when onPostExecute runs, so they need to be set by then.
 */
package com.elladex.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elladex.utils.Logger;

/**
 * Task that runs {@link Service#onExecute(Context)} either synchronously or
 * on a background thread, and reports the result to the success or fault
 * handler on the UI thread.
 */
public abstract class Service extends SimpleTask {
	protected static final String TAG = "Service";

	/**
	 * 任务执行结算成功标志
	 */
	public static final int TASK_RESULT_SUCCESS = 1;

	/**
	 * 任务执行结算失败标志
	 */
	public static final int TASK_RESULT_FAULT = 2;

	/**
	 * 该Service是否是取消状态
	 */
	private boolean isCanceled = false;

	/**
	 * Holds the AsyncTask made by the latest asyncExecute call, so cancel can reach it; it stays
	 * null after syncExecute alone.
	 */
	private AsyncTask<Integer, Integer, Integer> task;

	/**
	 * Written on the background thread in asyncExecute and read later on the UI thread in
	 * onPostExecute.
	 */
	private Object executeResult;

	private Exception executeException;

	private OnSuccessHandler onSuccessHandler;

	private OnFaultHandler onFaultHandler;

	private long l = 0;

	/**
	 * @param context
	 *            程序执行上下文
	 * @return 结果集
	 * @throws Exception
	 *             发生异常后会传递该异常到调用者
	 */
	public final Object syncExecute(Context context) throws Exception {
		isCanceled = false;
		// An exception from onExecute goes straight to the caller, and the finish listener is then
		// skipped.
		executeResult = onExecute(context);
		if (getOnTaskFinishedListener() != null) {
			getOnTaskFinishedListener().onTaskFinish();
		}
		return executeResult;
	}

	/**
	 * 开启另外的线程进行异步任务的处理
	 * 
	 * @param context
	 *            程序执行上下文
	 */
	public final void asyncExecute(final Context context) {
		isCanceled = false;
		// Each call builds a new AsyncTask and replaces task, so cancel only reaches the most
		// recent one.
		task = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				int result = TASK_RESULT_SUCCESS;
				try {
					executeResult = onExecute(context);
				} catch (Exception e) {
					// The exception is stored rather than rethrown, so onPostExecute can pass it
					// to the fault handler.
					executeException = e;
					Log.e(TAG, "Error when service execute", e);
					result = TASK_RESULT_FAULT;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == TASK_RESULT_SUCCESS) {
					if (onSuccessHandler != null) {
						Logger.d("sucess", "sucess" + result);
						onSuccessHandler.onSuccess(executeResult);
					}
				} else if (result == TASK_RESULT_FAULT) {
					if (onFaultHandler != null) {
						onFaultHandler.onFault(executeException);
					}
				}
				// Runs after either handler, even when no handler is set.
				if (getOnTaskFinishedListener() != null) {
					getOnTaskFinishedListener().onTaskFinish();
				}

			}
		};
		task.execute(0);
	}

	public void setLong(long l) {
		this.l = l;
	}

	public long getLong() {
		return l;
	}

	/**
	 * 取消该任务的主动触发，
	 */
	public final void cancel() {
		isCanceled = true;
		if (task != null) {
			// With true, the background thread may be interrupted, and AsyncTask then calls
			// onCancelled instead of onPostExecute, so neither handler nor the finish listener
			// runs; the next execute call resets isCanceled to false.
			task.cancel(true);
		}
	}

	public OnSuccessHandler getOnSuccessHandler() {
		return onSuccessHandler;
	}

	public void setOnSuccessHandler(OnSuccessHandler onSuccessHandler) {
		this.onSuccessHandler = onSuccessHandler;
	}

	public OnFaultHandler getOnFaultHandler() {
		return onFaultHandler;
	}

	public void setOnFaultHandler(OnFaultHandler onFaultHandler) {
		this.onFaultHandler = onFaultHandler;
	}

	/**
	 * isCanceled判断使用该函数
	 * 
	 * @return
	 */
	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * 子类实现该方法,异步执行时运行在非UI线程，界面操作会有异常出现
	 * 
	 * @param context
	 *            程序执行上下文
	 * @return 返回执行结果集
	 * @throws Exception
	 */
	protected abstract Object onExecute(Context context) throws Exception;

	/**
	 * 任务正常结束时主动触发
	 */
	public interface OnSuccessHandler {
		/**
		 * @param result
		 *            传递参数，数据类型根据具体实现返回
		 */
		public void onSuccess(Object result);
	}

	/**
	 * 任务发生异常时主动触发
	 */
	public interface OnFaultHandler {
		/**
		 * @param exception
		 *            传递参数，异常类型
		 */
		public void onFault(Exception exception);
	}
}
