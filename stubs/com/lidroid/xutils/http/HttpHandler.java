/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 一个请求：在后台线程里用 HttpURLConnection 发送，结果通过主线程的 Handler 交给回调。
 * 连接失败时 msg 为异常的 toString()，超时则正好是 "java.net.SocketTimeoutException"（调用者按此判断）。
 */
public class HttpHandler<T> {

	private static final int TIMEOUT = 15 * 1000;
	private static final int PROGRESS_STEP = 64 * 1024;

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	/** 只在主线程读写 */
	private boolean finished;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params == null ? new RequestParams() : params;
		this.callBack = callBack;
	}

	/** 在主线程调用 onStart()，然后开后台线程发送；由 HttpUtils.send 调用 */
	public HttpHandler<T> start() {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				callBack.onStart();
				// This stub starts a new thread for each request, unlike xUtils, which runs
				// requests on a shared thread pool.
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						execute();
					}
				}, "HttpHandler");
				worker.setDaemon(true);
				worker.start();
			}
		});
		return this;
	}

	/** 取消：之后只调用 onCancelled()，不再调用 onSuccess / onFailure */
	public void cancel() {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (cancelled || finished) {
					return;
				}
				cancelled = true;
				callBack.onCancelled();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void execute() {
		HttpURLConnection conn = null;
		try {
			List<NameValuePair> fields = params.stringParams();
			boolean post = method == HttpRequest.HttpMethod.POST;
			String target = url;
			if (!post && !fields.isEmpty()) {
				target += (url.indexOf('?') < 0 ? "?" : "&") + RequestParams.encode(fields);
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (post) {
				conn.setDoOutput(true);
				if (params.fileParams.isEmpty()) {
					byte[] body = RequestParams.encode(fields).getBytes("UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				} else {
					writeMultipart(conn, fields);
				}
			}
			int status = conn.getResponseCode();
			String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream(), conn.getContentType());
			if (status >= 200 && status < 300) {
				finish(new ResponseInfo<T>(status, (T) body), null, null);
			} else {
				String msg = conn.getResponseMessage();
				if (msg == null || msg.length() == 0) {
					msg = body;
				}
				finish(null, new HttpException(status, msg), msg);
			}
		} catch (Exception e) {
			String msg = e instanceof SocketTimeoutException ? e.getClass().getName() : e.toString();
			finish(null, new HttpException(0, msg, e), msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** multipart/form-data：先算出总长度，上传时按 PROGRESS_STEP 报告进度 */
	private void writeMultipart(HttpURLConnection conn, List<NameValuePair> fields) throws IOException {
		String boundary = "----xutils" + Long.toHexString(System.nanoTime());
		StringBuilder text = new StringBuilder();
		for (NameValuePair p : fields) {
			text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(quote(p.getName()))
					.append("\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p.getValue()).append("\r\n");
		}
		byte[] head = text.toString().getBytes("UTF-8");
		int count = params.fileParams.size();
		byte[][] fileHeads = new byte[count][];
		byte[] crlf = "\r\n".getBytes("UTF-8");
		byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		long total = head.length + end.length;
		for (int i = 0; i < count; i++) {
			Map.Entry<String, File> f = params.fileParams.get(i);
			String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
			fileHeads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(f.getKey()) + "\"; filename=\""
					+ quote(f.getValue().getName()) + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\n\r\n").getBytes("UTF-8");
			total += fileHeads[i].length + f.getValue().length() + crlf.length;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		progress(total, 0);
		out.write(head);
		long current = head.length;
		long reported = 0;
		byte[] buffer = new byte[8192];
		for (int i = 0; i < count; i++) {
			out.write(fileHeads[i]);
			current += fileHeads[i].length;
			InputStream in = new FileInputStream(params.fileParams.get(i).getValue());
			try {
				for (int n; (n = in.read(buffer)) != -1;) {
					if (cancelled) {
						throw new IOException("cancelled");
					}
					out.write(buffer, 0, n);
					current += n;
					if (current - reported >= PROGRESS_STEP) {
						progress(total, current);
						reported = current;
					}
				}
			} finally {
				in.close();
			}
			out.write(crlf);
			current += crlf.length;
		}
		out.write(end);
		out.close();
		progress(total, total);
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static String read(InputStream in, String contentType) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		String charset = "UTF-8";
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		if (i >= 0) {
			charset = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
		}
		try {
			return body.toString(charset);
		} catch (IOException e) {
			return body.toString("UTF-8");
		}
	}

	/**
	 * onLoading is called only while a multipart body is uploaded; xUtils also reports download
	 * progress of the response, with isUploading false.
	 */
	private void progress(final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && !finished) {
					callBack.onLoading(total, current, true);
				}
			}
		});
	}

	private void finish(final ResponseInfo<T> info, final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled || finished) {
					return;
				}
				finished = true;
				if (error == null) {
					callBack.onSuccess(info);
				} else {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			main.post(r);
		}
	}
}
