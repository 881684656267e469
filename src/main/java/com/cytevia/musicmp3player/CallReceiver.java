/*
 * Pauses playback when the phone starts ringing and sends StreamService another command once the
 * call ends. Each broadcast carries the call state. The static callRinging flag links a ringing
 * broadcast to the later idle one, and PlayerMainActivity.status records that playback was stopped
 * for the call.
 */
package com.cytevia.musicmp3player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
	Context context;
	TelephonyManager telManager; 
	/**
	 * Static, so the flag set on ringing is still there when the idle broadcast arrives, even in a
	 * different receiver object.
	 */
	static boolean callRinging;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String callstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		System.out.println("Call state " + callstate);
		Bundle bundle = intent.getExtras(); 
		if (bundle != null) {
			String incomingnumber = bundle.getString("incoming_number");
			System.out.println("Incomming Number :...." + incomingnumber);
		}

		if (callstate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			System.out.println("Ringing statte");
			// Only a stream that is actually playing is paused, so a call during silence leaves
			// callRinging false and nothing is sent at idle.
			if (StreamService.stream!=null && StreamService.stream.isPlaying()) {
				callRinging = true;
				PlayerMainActivity.status = "play_pause";
				Intent pauseIntent = new Intent(context, StreamService.class);
				pauseIntent.putExtra("cmd", StreamService.ACTION_PAUSE);
				context.startService(pauseIntent);

			}
		} else if (callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
		} else if (callstate.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			// Idle also follows calls that never rang, such as outgoing ones; the flag limits the
			// action to calls that interrupted playback.
			if (callRinging) {
				System.out.println("call idel state");
				if (StreamService.stream!=null && PlayerMainActivity.status == "play_pause") {
					PlayerMainActivity.status = "play_pause";
					Intent playIntent = new Intent(context, StreamService.class);
					playIntent.putExtra("cmd", StreamService.ACTION_PAUSE);
					context.startService(playIntent);
				}
				callRinging = false;

			}
		}
	}
}
