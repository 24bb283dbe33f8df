/*
 * Draws the view's bitmap cropped to a circle whose diameter is the smaller of the view's width
 * and height.
 */
package com.JalsaZa.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircularImage extends ImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		// Drawables that are not bitmaps, and views not yet sized, fall back to normal ImageView
		// drawing.
		if (!(drawable instanceof BitmapDrawable) || size <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The bitmap is scaled to size by size regardless of its aspect ratio, padding or
		// scaleType. For example, a 200x100 view gives size 100 and a circle of radius 50 centred
		// at (50,50), at the view's left.
		Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), size, size, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP would repeat edge pixels, but the scaled bitmap already covers the whole circle.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
	}
}
