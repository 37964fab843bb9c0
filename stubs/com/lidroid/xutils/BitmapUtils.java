/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络图片：后台线程下载并解码，结果在主线程交给回调（不缓存） */
public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 下载期间 ImageView 显示的图片 */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** 失败时交给 onLoadFailed 的图片 */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig(drawable(loadingImage), drawable(loadFailedImage));
		if (container instanceof ImageView && config.getLoadingDrawable() != null) {
			((ImageView) container).setImageDrawable(config.getLoadingDrawable());
		}
		// Each call downloads on its own new thread and keeps no memory or disk cache, unlike
		// xUtils, whose BitmapUtils caches the bitmaps it loads.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		}, "BitmapUtils");
		worker.setDaemon(true);
		worker.start();
	}

	/** 下载并解码，失败时为 null */
	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Drawable drawable(int resId) {
		// A resource id of 0 means no image was configured, so null is passed to the callback
		// instead.
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}
}
