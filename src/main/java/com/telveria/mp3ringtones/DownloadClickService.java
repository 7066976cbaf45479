/*
 * Responds to a download click: when a download id is tracked, it asks the live main activity to
 * show a cancel dialog, or else launches the main screen with that id.
 */
package com.telveria.mp3ringtones;

import android.app.IntentService;
import android.content.Intent;

public class DownloadClickService extends IntentService {

	public DownloadClickService() {
		super("DOWNLOAD_CLICKED");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long download_id = getSharedPreferences(getPackageName(),
				MODE_PRIVATE).getLong("download_id", -1);

		if (download_id != -1) {

			if (((BaseApplication) getApplication()).getAppMain() != null) {
				((BaseApplication) getApplication()).getAppMain()
						.showCancelDialog(download_id);
			} else {

				Intent i = MainActivity_.intent(getApplicationContext())
						.get();
				// A service is not an activity, so starting an activity from here needs a new
				// task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("ID", download_id);
				startActivity(i);
			}
		}

	}

}
