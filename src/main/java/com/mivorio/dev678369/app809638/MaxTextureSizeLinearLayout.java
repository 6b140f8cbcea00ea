package com.mivorio.dev678369.app809638;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout that records the maximum bitmap size of a hardware accelerated canvas.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout
{
	/**
	 * Creates a new instance.
	 */
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Layouts skip onDraw by default; this flag makes the first draw run so the limits can be
		// read.
		setWillNotDraw(false);
	}

	/**
	 * Creates a new instance.
	 */
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// isHardwareAccelerated and the maximum-bitmap getters need ICE_CREAM_SANDWICH.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// If hardware acceleration is enabled, get the limits.
			if (canvas.isHardwareAccelerated()) {
				CanvasLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				CanvasLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}

		// Limits are read on the first draw only; later draws skip onDraw.
		setWillNotDraw(true);
	}
}
