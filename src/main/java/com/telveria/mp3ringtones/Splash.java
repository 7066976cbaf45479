/*
 * Startup screen that resets the rate count to 0 in "userRate" and stores GOOGLE under
 * GoogleOrAmazon in "SETTING" on each creation, then moves on to MainActivity_. When the database
 * still has locked songs and a network is connected, it loads an interstitial ad and moves on
 * after the ad closes or fails to load. Otherwise it waits SPLASH_DISPLAY_LENGHT milliseconds. The
 * ad path and the timer path each move on through gotoNextActivity, which records AD as 1 and
 * finishes this activity.
 */
package com.telveria.mp3ringtones;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;

public class Splash extends Activity {

	Context context;
	private InterstitialAd interstitial;
	 /**
	  * Delay in milliseconds for the path without an ad, so 2000 is two seconds.
	  */
	 private final int SPLASH_DISPLAY_LENGHT = 2000;
	    
	 private static final String LOG_TAG = "InterstitialSample";
	    /**
	     * GOOGLE is the value written under GoogleOrAmazon each time the splash is created.
	     */
	    private static final int GOOGLE=1;
	    private static final int AMAZON=0;
	 AdRequest interstitialadRequest;
	 
	    
	    /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.splash);
	        
	        context = this;
			PreferenceDataCollector.writeInteger(context, PreferenceDataCollector.RATECOUNT, 0, "userRate");
			PreferenceDataCollector.writeInteger(context, PreferenceDataCollector.GoogleOrAmazon,GOOGLE, "SETTING");    
	
			
			 boolean haslocked = new SqliteDatabaseHelper(context).haslockedSongs();
			 if(haslocked && isOnline())
			 {
			 TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    String device_id = tm.getDeviceId();
			    // Create an ad.
		        interstitial = new InterstitialAd(this);
		        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		       
		        // Create ad request.
		        interstitialadRequest = new AdRequest.Builder().addTestDevice(device_id)
		        		.build();

		        // Begin loading your interstitial.
		        interstitial.loadAd(interstitialadRequest);
		        
		        // gotoNextActivity runs from the failure and close callbacks, so a loaded ad leads
		        // to the main screen only once the user closes it.
		        interstitial.setAdListener(new AdListener() {
		            public void onAdLoaded() {
		              // Call displayInterstitial() function when the ad is loaded 
		            	// and ready to be displayed.
		            	
		              displayInterstitial();
		            }
		            
		            public void onAdFailedToLoad(int errorCode) {
		            	 
		            	gotoNextActivity();
		            }
		            
		            public void onAdClosed() {
		            	
		            	gotoNextActivity();
		            }
		         });
			 }
			 else
			 {
			 new Handler().postDelayed(new Runnable(){ 
		            @Override 
		            public void run() { 
		            	/* Start the main activity. */ 
		            	gotoNextActivity();
		            } 
		        }, SPLASH_DISPLAY_LENGHT);
			 }
		 
	 
	    }
	    
	  /**
	   * Guards show() with isLoaded, so a call made before loading completes does nothing.
	   */
	  public void displayInterstitial() {
	    // Show the ad only if it has finished loading.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
	  
	  
	  private void gotoNextActivity()
	  {
		  PreferenceDataCollector.writeInteger(this, PreferenceDataCollector.AD, 1, "SETTING");
		  
		  MainActivity_.intent(context).start();  
		  // Finishing removes the splash so that Back from the main screen does not return here.
		  finish();  
	  }
	  
	
	
	//<---------------------------------------- check internet connection------------------------------------------>
    private boolean isOnline() {
        // Returns true as soon as any network reports CONNECTED; a null manager, a null network
        // list, or no connected network gives false.
        ConnectivityManager connMgr = (ConnectivityManager) 
                getSystemService(Activity.CONNECTIVITY_SERVICE);  
    // All available networks.

    if(connMgr!=null){
    NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
         if(netInfo != null){
      for(int i=0; i<netInfo.length; i++){
                if(netInfo[i].getState()==NetworkInfo.State.CONNECTED){
                    return true;
                }
      }
         }
    }
    return false;
  }
	
}
