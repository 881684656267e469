/*
 * Maps each waveform sample to a point on a circle whose radius moves with the sample, and joins
 * neighbours into n line segments.
 */
package com.cytevia.musicmp3player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform bent into a circle around the centre; silence is a plain circle.
 */
public class CircleRenderer extends Renderer {

	public CircleRenderer(Paint paint, boolean cycleColor) {
		super(paint, cycleColor);
	}

	@Override
	protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (waveform == null)
			return;
		int n = waveform.length;
		float radius = Math.min(rect.width(), rect.height()) / 4f;
		float[] points = new float[n * 4];
		for (int i = 0; i < n * 2; i++) {
			// Index pairs run 0-1, 1-2 and so on, and the last joins n-1 back to 0, closing the
			// outline.
			int s = (i / 2 + i % 2) % n;
			double angle = 2 * Math.PI * s / n;
			// Samples from -128 to 127 scale the radius from half to nearly 1.5 times the base.
			float r = radius * (1 + sample(waveform, s) / 256f);
			points[i * 2] = rect.exactCenterX() + r * (float) Math.cos(angle);
			points[i * 2 + 1] = rect.exactCenterY() + r * (float) Math.sin(angle);
		}
		canvas.drawLines(points, mPaint);
	}
}
