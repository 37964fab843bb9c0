/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 请求回调，全部在主线程调用 */
public abstract class RequestCallBack<T> {

	/** 发送之前 */
	public void onStart() {
	}

	/** 上传 multipart 正文时的进度（字节） */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** HttpHandler.cancel() 之后，代替 onSuccess / onFailure */
	public void onCancelled() {
	}

	/** 状态码 2xx */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** 连接失败（code 0）或状态码不是 2xx（code 为状态码） */
	public abstract void onFailure(HttpException error, String msg);
}
