/*
 * Draws a ring of radial lines, one per sampled FFT bin, each starting on a circle and as long as
 * the bin's magnitude times its radius.
 */
package com.cytevia.musicmp3player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars for every divisions-th FFT bin, pointing outwards from a circle around the centre.
 */
public class CircleBarRenderer extends Renderer {

	private int mDivisions;

	public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
		super(paint, cycleColor);
		mDivisions = divisions;
	}

	@Override
	protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (fft == null)
			return;
		int bins = fft.length / 2;
		// A quarter of the smaller side, so a full-scale bar ends half that side from the centre.
		float radius = Math.min(rect.width(), rect.height()) / 4f;
		for (int k = 1; k < bins; k += mDivisions) {
			float length = magnitude(fft, k) * radius;
			if (length <= 0)
				continue;
			// With 256 bins, bin 64 is a quarter turn, straight below the centre since canvas y
			// grows downward.
			double angle = 2 * Math.PI * k / bins;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			canvas.drawLine(rect.exactCenterX() + radius * cos, rect.exactCenterY() + radius * sin,
					rect.exactCenterX() + (radius + length) * cos, rect.exactCenterY() + (radius + length) * sin,
					mPaint);
		}
	}
}
