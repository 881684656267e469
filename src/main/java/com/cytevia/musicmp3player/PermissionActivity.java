/*
 * Checks the four permissions the player uses and requests only those not yet granted. It opens
 * PlayerMainActivity at once when none are missing, or as soon as an answer comes back, granted or
 * not.
 */
package com.cytevia.musicmp3player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import java.util.ArrayList;

/**
 * Asks for the permissions the player uses that are not granted yet, then opens PlayerMainActivity
 * once the user has answered.
 */
public class PermissionActivity extends Activity {

	static String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ArrayList<String> missing = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}

		// Request code 1 is never read back; any result leads to openPlayer.
		if (missing.isEmpty())
			openPlayer();
		else
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		openPlayer();
	}

	void openPlayer() {
		startActivity(new Intent(this, PlayerMainActivity.class));
		// Finishing drops this screen, so Back from the player does not return to it.
		finish();
	}
}
