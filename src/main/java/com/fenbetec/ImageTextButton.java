/*
 * Button that paints a bitmap icon centred along its top edge and draws its own text shifted down
 * beneath it; either setIcon swaps the icon and redraws.
 */
package com.fenbetec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.navisdk.R;

public class ImageTextButton extends Button {
	private final String namespace = "http://www.javaeye.com/custom";
	private int resourceId = 0;
	private Bitmap bitmap;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Reads the icon attribute from the custom namespace; when the layout omits it, the night
		// vertical-line drawable is used instead.
		resourceId = attrs.getAttributeResourceValue(namespace, "icon",
				R.drawable.nsdk_drawable_rg_line_vertical_night);
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the icon horizontally: a 100 px wide button with a 40 px icon gives x = (100 -
		// 40) >> 1 = 30.
		int x = (getMeasuredWidth() - bitmap.getWidth()) >> 1;
		int y = 0;
		canvas.drawBitmap(bitmap, x, y, null);
		// Moves the canvas down before Button draws its text; an 80 px high button with 24 px text
		// shifts by 40 - 24 = 16 px.
		canvas.translate(0, (getMeasuredHeight() >> 1) - (int) getTextSize());
		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Requests a redraw so onDraw paints the new bitmap.
		invalidate();
	}

	public void setIcon(int resourceId) {
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}
}
