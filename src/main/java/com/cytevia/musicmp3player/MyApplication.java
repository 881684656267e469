package com.cytevia.musicmp3player;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own, such as Constant.
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until Application.onCreate has run, so code running before that gets null.
	 */
	public static Context getAppContext() {
		return context;
	}
}
