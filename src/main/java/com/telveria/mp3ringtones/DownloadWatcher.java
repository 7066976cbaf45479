/*
 * Hands each broadcast it receives to DownloadWatcherService, reusing the same intent so the
 * DownloadManager.EXTRA_DOWNLOAD_ID extra the service reads is still attached.
 */
package com.telveria.mp3ringtones;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadWatcher extends BroadcastReceiver {

	public DownloadWatcher() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				DownloadWatcherService.class.getName());
		intent.setComponent(comp);
		context.startService(intent);
		Log.i("zavrsendownload", "prolazi ovde");

	}

}
