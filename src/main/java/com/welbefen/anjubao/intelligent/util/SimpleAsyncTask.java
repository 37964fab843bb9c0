package com.welbefen.anjubao.intelligent.util;

import android.os.AsyncTask;

/**
 * 界面里的异步任务，界面销毁时用 release() 释放
 */
public abstract class SimpleAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

	/** 释放：取消还没有结束的任务 */
	public void release() {
		cancel(true);
	}
}
