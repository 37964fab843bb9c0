/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/** 一次显示所用的默认图片（BitmapUtils 的配置） */
public class BitmapDisplayConfig {

	private final Drawable loadingDrawable;
	private final Drawable loadFailedDrawable;

	public BitmapDisplayConfig(Drawable loadingDrawable, Drawable loadFailedDrawable) {
		this.loadingDrawable = loadingDrawable;
		this.loadFailedDrawable = loadFailedDrawable;
	}

	/** 可能为 null */
	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	/** 可能为 null */
	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}
}
