package com.telveria.mp3ringtones.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telveria.amazonInAppPurchasing.MySku;

/**
 * Player time helpers, the network check and the app's store and file constants.
 */
public class Utility {

	/**
	 * The product that unlocks every song; the same SKU in both stores.
	 */
	public static final String upgradeProductID = MySku.adRemove.getSku();
	/**
	 * The app's public key from the Play console. None is set in this source tree.
	 */
	public static final String GooglePlayKey = "GOOGLE_PLAY_PUBLIC_KEY";
	/**
	 * Downloaded files are named prefix + song ID + ".mp3".
	 */
	public static final String songNamePrefix = "song_";

	public static boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Milliseconds as "m:ss", or "h:mm:ss" once there are hours.
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The position as a seek bar value from 0 to 100.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * A seek bar value from 0 to 100 as a position in milliseconds.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
