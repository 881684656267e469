package com.cytevia.musicmp3player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one capture into a rectangle. The waveform holds unsigned 8-bit samples (128 is silence),
 * the FFT the Visualizer's pairs of real and imaginary bytes; either is null before its first
 * capture.
 */
public abstract class Renderer {

	protected Paint mPaint;
	private boolean mCycleColor;

	protected Renderer(Paint paint, boolean cycleColor) {
		mPaint = paint;
		mCycleColor = cycleColor;
	}

	/**
	 * With cycleColor the paint's hue moves on a little every frame.
	 */
	public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
		// Changes the Paint itself, so renderers sharing one Paint each move its hue; alpha is
		// kept.
		if (mCycleColor) {
			float[] hsv = new float[3];
			Color.colorToHSV(mPaint.getColor(), hsv);
			// 2 degrees a frame, a full turn every 180 frames.
			hsv[0] = (hsv[0] + 2) % 360;
			mPaint.setColor(Color.HSVToColor(Color.alpha(mPaint.getColor()), hsv));
		}
		onRender(canvas, waveform, fft, rect);
	}

	protected abstract void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

	/** Sample i as a signed value from -128 to 127. */
	protected static int sample(byte[] waveform, int i) {
		// & 0xFF reads the byte as unsigned: byte -1 gives 255, hence 127.
		return (waveform[i] & 0xFF) - 128;
	}

	/** The level of FFT bin k (1 to n/2 - 1) in decibels, as a share of full scale from 0 to 1. */
	protected static float magnitude(byte[] fft, int k) {
		float power = fft[2 * k] * fft[2 * k] + fft[2 * k + 1] * fft[2 * k + 1];
		// Signed pairs top out at 2*128*128 = 32768, which maps to 1, and power 181 to about 0.5;
		// below 1 gives 0, avoiding log10(0).
		return power < 1 ? 0 : (float) (Math.log10(power) / Math.log10(2 * 128 * 128));
	}
}
