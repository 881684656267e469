/*
 * Shows the splash layout and waits about two seconds on a background thread. It then opens
 * PermissionActivity with a slide transition and finishes itself, so Back does not return here.
 */
package com.cytevia.musicmp3player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashScreen extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 2000; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_page);
		Thread splashTread = new Thread() {

			@Override
			public void run() {
				int waited = 0;
				try {
					// Sleeps in 100 ms steps, so with _splashTime at 2000 the loop runs 20 times.
					// Clearing _active ends the wait early, and the finally block still opens the
					// next screen after an interrupt.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					Intent i = new Intent(SplashScreen.this,PermissionActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					finish();
				}
			}
		};
		splashTread.start();

	}

	
}
