/*
 * Background thread that POSTs a form-encoded parameter string to AppConfig.SERVER_URL plus the
 * action, then posts one Message back through the given handler. Callers construct it, call
 * setParamString before start() if needed, and read the UTF-8 body from msg.obj in handleMessage.
 * A non-200 status or any exception leaves obj null, so a handler must treat null as failure.
 */
package com.welbefen.anjubao.intelligent.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 发送请求的线程：把参数串 POST 到 服务器地址 + action，
 * 应答的正文放在 msg.obj 里交给 handler（msg.what 为调用者给的编号），请求失败时 msg.obj 为 null。
 */
public class SendRequestThread extends Thread {

	private static final String TAG = "SendRequestThread";
	private Handler handler;
	private String action;
	private int what;
	/**
	 * Defaults to empty, so a thread started without setParamString sends an empty body.
	 */
	private String paramString = "";

	public SendRequestThread(Handler handler, String action, int what, int arg) {
		this.handler = handler;
		this.action = action;
		this.what = what;
	}

	public void setParamString(String paramString) {
		// Must be called before start(); a later call races with run().
		this.paramString = paramString;
	}

	@Override
	public void run() {
		// Obtained before the request, so a message is sent whether the request succeeds or fails.
		Message msg = handler.obtainMessage(what);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.SERVER_URL + action).openConnection();
			// Allows 10 s to connect and 20 s to read; a timeout lands in the catch and yields a
			// null obj.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode(paramString).getBytes("UTF-8"));
			out.close();
			// Any status other than 200 leaves obj null, and the error body is not read.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				// Decoded as UTF-8 whatever charset the server declares.
				msg.obj = body.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, action + ": " + e);
		}
		// Queued to the handler's looper, so handleMessage runs on that thread, not on this one.
		handler.sendMessage(msg);
	}

	/** 参数串里的值按 UTF-8 编码（AppConfig 拼参数时没有编码） */
	private static String encode(String params) throws Exception {
		// Encodes values only and keeps keys and '=' as given: "name=a b&code=1" becomes
		// "name=a+b&code=1".
		StringBuilder sb = new StringBuilder();
		for (String pair : params.split("&")) {
			// Skips the empty pieces that "&&" or a leading '&' produce.
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A piece with no '=' is encoded whole.
			if (i < 0) {
				sb.append(URLEncoder.encode(pair, "UTF-8"));
			} else {
				// Only the first '=' splits the pair, so "k=a=b" is sent as "k=a%3Db".
				sb.append(pair.substring(0, i + 1)).append(URLEncoder.encode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
