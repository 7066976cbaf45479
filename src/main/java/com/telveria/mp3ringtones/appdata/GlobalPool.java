package com.telveria.mp3ringtones.appdata;

/**
 * Process-wide state shared by the activity and the download services.
 */
public class GlobalPool {

	private static GlobalPool sharedInstance;

	boolean downloading = false;
	String errorMessage;

	private GlobalPool() {
	}

	public static synchronized GlobalPool getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new GlobalPool();
		}
		return sharedInstance;
	}

	/**
	 * Only one download runs at a time; this flag tells whether one is under way.
	 */
	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * The last database error.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
