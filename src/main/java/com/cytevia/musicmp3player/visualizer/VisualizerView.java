/*
 * Attaches an android.media.audiofx.Visualizer to a player's audio session and stores each
 * waveform and FFT capture as it arrives, then redraws. Every draw hands the newest pair and the
 * view's bounds to each renderer in the order added, so later renderers paint over earlier ones.
 * Nothing is captured until link runs; release detaches.
 */
package com.cytevia.musicmp3player.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.cytevia.musicmp3player.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Captures the linked player's waveform and FFT through a Visualizer and lets each renderer draw
 * the latest capture.
 */
public class VisualizerView extends View {

	// every device accepts capture sizes from 128 to 1024
	private static final int CAPTURE_SIZE = 512;

	/**
	 * Replaced whole by each capture callback, and null until the first one arrives.
	 */
	private byte[] mBytes;
	private byte[] mFFTBytes;
	private final Rect mRect = new Rect();
	private Visualizer mVisualizer;
	private final ArrayList<Renderer> mRenderers = new ArrayList<>();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Follows the player's audio session; a previous link is released first.
	 */
	public void link(MediaPlayer player) {
		release();
		mVisualizer = new Visualizer(player.getAudioSessionId());
		mVisualizer.setCaptureSize(CAPTURE_SIZE);
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mBytes = bytes;
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mFFTBytes = bytes;
				invalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(Renderer renderer) {
		mRenderers.add(renderer);
	}

	public void clearRenderers() {
		mRenderers.clear();
		invalidate();
	}

	public void release() {
		if (mVisualizer != null) {
			mVisualizer.release();
			// Nulling the field makes a second release, or the one inside link, do nothing.
			mVisualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : mRenderers) {
			renderer.render(canvas, mBytes, mFFTBytes, mRect);
		}
	}
}
