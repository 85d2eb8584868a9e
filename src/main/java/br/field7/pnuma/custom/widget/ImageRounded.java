/*
 * ImageView that clips its canvas to the largest circle centred in the view before the normal
 * image drawing, so the image appears round.
 */
package br.field7.pnuma.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a circle, used for the profile photo.
 */
public class ImageRounded extends ImageView {

	private Path clip = new Path();

	public ImageRounded(Context context) {
		super(context);
	}

	public ImageRounded(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageRounded(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// The path object is reused, but rebuilt on every draw because the view's size can change.
		clip.reset();
		// Radius is half the shorter side: a 120 × 80 view gets a circle of radius 40 centred at
		// (60, 40).
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// The clip must be set before super.onDraw, or the image would be drawn uncut.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
