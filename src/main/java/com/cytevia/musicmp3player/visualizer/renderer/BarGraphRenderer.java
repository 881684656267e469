/*
 * Draws one vertical line per sampled FFT bin, its length the bin's magnitude times the view
 * height.
 */
package com.cytevia.musicmp3player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A bar for every divisions-th FFT bin, hanging from the top or standing on the bottom.
 */
public class BarGraphRenderer extends Renderer {

	private int mDivisions;
	private boolean mTop;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		super(paint, false);
		mDivisions = divisions;
		mTop = top;
	}

	@Override
	protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (fft == null)
			return;
		int bins = fft.length / 2;
		// Bin 0 is skipped. 512 FFT bytes give 256 bins, and divisions 4 draws bins 1, 5, 9 and so
		// on; divisions must be positive.
		for (int k = 1; k < bins; k += mDivisions) {
			float height = magnitude(fft, k) * rect.height();
			if (height <= 0)
				continue;
			// Width 1024 over 256 bins puts bin 5 at x 20.
			float x = rect.width() * k / (float) bins;
			if (mTop)
				canvas.drawLine(x, 0, x, height, mPaint);
			else
				canvas.drawLine(x, rect.height(), x, rect.height() - height, mPaint);
		}
	}
}
