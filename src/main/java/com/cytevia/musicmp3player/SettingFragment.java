/*
 * Settings screen that lets the user pick one of six player visualizers, toggle the shake setting
 * and see the current player skin image. onCreateView inflates the layout, calls initializeView to
 * bind views and show the stored preferences, then wires the click listeners. The chosen
 * visualizer is written to the shared static Constant.visulaizerPosition and shown in the
 * changeSkin label. The shake flag goes through Constant's preference getter and setter. Two ad
 * helpers load a banner into a given view and show an interstitial when one is ready.
 */
package com.cytevia.musicmp3player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SettingFragment extends Fragment {
	/**
	 * Label that shows the name of the selected visualizer, not a skin name.
	 */
	TextView changeSkin;
	ImageView settingPlayerSkin ,imgShakeOnOff ; 
	RelativeLayout relChangePlayerVisualizer ;
	InterstitialAd mInterstitialAd ;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied.
		// initializeView must run before the listeners below because it assigns the view fields
		// they use.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, null);
		initializeView(v);
		
		relChangePlayerVisualizer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showVisualizerAlert();
			}
		});

		imgShakeOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the stored shake preference and keeps the icon in step: on becomes off
				// with shake_off, and off becomes on with shake_on.
				if (Constant.getShakeOnOff(getActivity())) {
					Constant.setShakeOnOff(getActivity(), false);
					imgShakeOnOff.setImageResource(R.drawable.shake_off);
				} else {
					Constant.setShakeOnOff(getActivity(), true);
					imgShakeOnOff.setImageResource(R.drawable.shake_on);
				}
			}
		});
		// Shows the visualizer held in Constant.visulaizerPosition, which must be a valid index
		// into visualizeList.
		changeSkin.setText(Constant.visualizeList[Constant.visulaizerPosition]);
		return v;
	}
	

	void initializeView(View v) {
		settingPlayerSkin = (ImageView) v
				.findViewById(R.id.settingPlayerSkin);
		relChangePlayerVisualizer = (RelativeLayout) v.findViewById(R.id.relChangePlayerVisualizer);
		changeSkin = (TextView) v.findViewById(R.id.changeSkin);
		imgShakeOnOff = (ImageView) v.findViewById(R.id.imgShakeOnOff);
		// The skin image is loaded from a local file path saved in preferences. A null or empty
		// path leaves the ImageView with its layout default.
		if (Constant.getSkinPathToPref(getActivity()) != null
				&& !Constant.getSkinPathToPref(getActivity()).equals("")) {
			Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(settingPlayerSkin);	
		}
		if (Constant.getShakeOnOff(getActivity())) {
			imgShakeOnOff.setImageResource(R.drawable.shake_on);
		} else {
			imgShakeOnOff.setImageResource(R.drawable.shake_off);
		}
	}
	
/**
 * Builds a single-choice list from visualizeList entries 0 to 5, so the array must hold at least
 * six names. Cancel only dismisses the dialog; picking an entry dismisses it and then maps the
 * chosen string back to its index.
 */
public void showVisualizerAlert() {
		  AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
	        builderSingle.setTitle("Select Visualizer");
	        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
	        arrayAdapter.add(Constant.visualizeList[0]);
	        arrayAdapter.add(Constant.visualizeList[1]);
	        arrayAdapter.add(Constant.visualizeList[2]);
	        arrayAdapter.add(Constant.visualizeList[3]);
	        arrayAdapter.add(Constant.visualizeList[4]);
	        arrayAdapter.add(Constant.visualizeList[5]);
	     
	        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                String strName = arrayAdapter.getItem(which);
	              
			        	// The index is recovered by comparing strings: picking the third row gives
			        	// strName equal to visualizeList[2], so the position becomes 2. If two
			        	// names were equal the earlier index would win, and a name that matches
			        	// none keeps the previous position.
			        	if(strName.equals(Constant.visualizeList[0])){
	        	    		Constant.visulaizerPosition=0;
	        	    		}else if(strName.equals(Constant.visualizeList[1])){
	        	    		Constant.visulaizerPosition=1;
	        	    		}
	        	    		else if(strName.equals(Constant.visualizeList[2])){
	        	    		Constant.visulaizerPosition=2;
	        	    		}
	        	    		else if(strName.equals(Constant.visualizeList[3])){
	        	    		Constant.visulaizerPosition=3;
	        	    		}
	        	    		else if(strName.equals(Constant.visualizeList[4])){
	        	    		Constant.visulaizerPosition=4;
	        	    		}
	        	    		else if(strName.equals(Constant.visualizeList[5])){
	        	    		Constant.visulaizerPosition=5;
	        	    		}
			        	// Refreshes the label from the stored position, so the label also stays
			        	// correct when nothing changed.
			        	changeSkin.setText(Constant.visualizeList[Constant.visulaizerPosition]);
	            }
	        });
	        builderSingle.show();  
	}

/**
 * Expects v to contain an AdView with id adView, and sends it a default ad request with no extra
 * settings.
 */
void loadBanner(View v) {
	final AdView adView = (AdView) v.findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
}

 public void displayInterstitial() {
    // If Ads are loaded, show Interstitial else show nothing.
    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
    }
 }
}
