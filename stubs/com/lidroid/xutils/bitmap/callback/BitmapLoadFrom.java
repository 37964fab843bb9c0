/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.bitmap.callback;

/** 图片的来源（这里不缓存，总是从网址下载） */
public enum BitmapLoadFrom {
	URI
}
