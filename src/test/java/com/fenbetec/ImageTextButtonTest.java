package com.fenbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

/**
 * ImageTextButton 把图标画在顶部正中(默认图标 nsdk_drawable_rg_line_vertical_night,颜色 #455a64)。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTextButtonTest {

	private static final int ICON = 0xff455a64;

	@Test
	public void drawsIconAtTopCentre() {
		ImageTextButton button = new ImageTextButton(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		button.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
		button.layout(0, 0, 100, 80);
		Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(bitmap));

		assertEquals(ICON, bitmap.getPixel(49, 0));
		assertEquals(ICON, bitmap.getPixel(50, 20));
		assertNotEquals(ICON, bitmap.getPixel(10, 0));
	}
}
