/*
 * Holds the MainActivity that the download services call into when it is set, and treat as absent
 * when it is null.
 */
package com.telveria.mp3ringtones;

import android.app.Application;

public class BaseApplication extends Application {

	MainActivity AppMain;

	public BaseApplication() {
		super();
	}

	public MainActivity getAppMain() {
		return AppMain;
	}

	public void setAppMain(MainActivity appMain) {
		AppMain = appMain;
	}

}
