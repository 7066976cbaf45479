/*
 * Forwards each broadcast it receives to DownloadClickService.
 */
package com.telveria.mp3ringtones;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadClickReceiver extends BroadcastReceiver {

	public DownloadClickReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				DownloadClickService.class.getName());
		// Retargets the received intent itself rather than building a new one, so its action and
		// extras reach the service unchanged.
		intent.setComponent(comp);

		context.startService(intent);
		Log.d("LOG", "Received");
		Log.i("kliknutanotifikacija", "prolazi ovde");

	}

}
