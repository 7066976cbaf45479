/*
 * Builds a store link from a package name and opens it with an ACTION_VIEW intent. The new-task
 * flag lets callers pass any Context, not only an activity.
 */
package com.telveria.mp3ringtones;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in a store.
 */
public class Utils {

	public static void openOnGoogleMarket(Context context, String packageName) {
		openPage(context, "market://details?id=" + packageName);
	}

	public static void openOnAmazonMarket(Context context, String packageName) {
		openPage(context, "amzn://apps/android?p=" + packageName);
	}

	static void openPage(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
