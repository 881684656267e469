package com.cytevia.musicmp3player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the middle, drawn with the flash paint when a frame is loud.
 */
public class LineRenderer extends Renderer {

	// a frame whose peak reaches three quarters of full scale is loud
	private static final int LOUD = 96;
	private Paint mFlashPaint;

	public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
		super(paint, cycleColor);
		mFlashPaint = flashPaint;
	}

	@Override
	protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		if (waveform == null)
			return;
		int n = waveform.length;
		int peak = 0;
		// n - 1 segments of four floats, joining neighbouring samples.
		float[] points = new float[(n - 1) * 4];
		for (int i = 0; i < (n - 1) * 2; i++) {
			int s = i / 2 + i % 2;
			peak = Math.max(peak, Math.abs(sample(waveform, s)));
			points[i * 2] = rect.width() * s / (float) (n - 1);
			// -128 reaches the top edge and 127 falls just short of the bottom.
			points[i * 2 + 1] = rect.exactCenterY() + sample(waveform, s) * rect.height() / 256f;
		}
		// The peak covers every sample, so one loud sample makes the frame flash.
		canvas.drawLines(points, peak >= LOUD ? mFlashPaint : mPaint);
	}
}
