/*
 * Loads a downscaled bitmap in two decodes: the first reads bounds only, the second reads pixels
 * at a power-of-two sample size.
 */
package com.welbefen.anjubao.intelligent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 从文件读出图片，按 2 的倍数缩小到不小于 width x height；文件不存在时返回 null
	 */
	public Bitmap getBitmapFromFile(File dst, int width, int height) {
		if (dst == null || !dst.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating any pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dst.getPath(), opts);
		int sampleSize = 1;
		// Doubles while the next halving still meets both targets. A 4000x3000 image for 800x600
		// goes to 2 (2000x1500), then 4 (1000x750), and stops because 500 < 800.
		while (opts.outWidth / (sampleSize * 2) >= width && opts.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// Must be reset, or the second decode returns no pixels.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(dst.getPath(), opts);
	}
}
