/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain empty view that
 * takes the ad size, unit id and request and fetches and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		// The zero height, which the library's banner does not set, means the view takes no room.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
