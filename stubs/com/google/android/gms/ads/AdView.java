/*
 * Stand-in for Google Mobile Ads' AdView (the ad service is not reachable here): a grey banner
 * placeholder that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setBackgroundColor(0xFFCCCCCC);
		setTextColor(0xFF000000);
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}
}
