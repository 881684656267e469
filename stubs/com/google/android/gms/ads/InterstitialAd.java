/*
 * Stand-in for the ad service's full-screen ad, which is not rebuilt here: no ad ever loads, so
 * there is never one to show.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
