/*
 * Runs the app's one screen: a list that moves between a composer list, one composer's details, a
 * composer's songs or the parts of a multipart song, a favourites playlist and a downloads list,
 * plus a single MediaPlayer with seek, volume, next, previous, shuffle and repeat. Navigation
 * state is held in currentListMode, composerID, ParentSongID and parentSongIndex. RefreshData
 * rebuilds the visible rows from SqliteDatabaseHelper for that state, and getSongs loads the same
 * selection into Songs, the queue that Play, PlayNext and PlayPrevious index with
 * CurrentSongIndex. Locked songs lead to buyProduct, which uses either the Google billing helper
 * or the Amazon purchasing service, and a successful purchase unlocks songs and hides ads.
 * Downloads go through DownloadManager to external storage, with the busy flag kept in GlobalPool
 * and the active download's details kept in private preferences.
 */
package com.telveria.mp3ringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telveria.amazonInAppPurchasing.MySku;
import com.telveria.amazonInAppPurchasing.SampleIapManager;
import com.telveria.amazonInAppPurchasing.SamplePurchasingListener;
import com.telveria.mp3ringtones.adapters.DetailsItem;
import com.telveria.mp3ringtones.adapters.Item;
import com.telveria.mp3ringtones.adapters.SongItem;
import com.telveria.mp3ringtones.adapters.UniversalListAdapter;
import com.telveria.mp3ringtones.adapters.composerItem;
import com.telveria.mp3ringtones.appdata.GlobalPool;
import com.telveria.mp3ringtones.billing.utility.IabHelper;
import com.telveria.mp3ringtones.billing.utility.IabResult;
import com.telveria.mp3ringtones.billing.utility.Purchase;
import com.telveria.mp3ringtones.helpers.OnLIstItemTapListener;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.helpers.Utility;
import com.telveria.mp3ringtones.pojos.Composer;
import com.telveria.mp3ringtones.pojos.Song;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_main)
public class MainActivity extends Activity implements OnLIstItemTapListener, DownloadWatcherService.DataRefresher {
	
	@ViewById(R.id.Downloads)
	LinearLayout Downloads;
	@ViewById(R.id.All)
	LinearLayout All;
	@ViewById(R.id.MyPlayList)
	LinearLayout Playlist;
	
	@ViewById(R.id.lsComposer)
	ListView mainList;
	@ViewById(R.id.emptyView)
	TextView EmptyView;
	
	@ViewById(R.id.tab_all)
	ImageView Tab_All;
	@ViewById(R.id.tab_downloaded)
	ImageView Tab_Downloaded;
	@ViewById(R.id.tab_playlist)
	ImageView Tab_Playlist;
	
	
	@ViewById(R.id.tab_remove_ads)
	ImageView RemoveAds;

	@ViewById(R.id.download_all)
	Button DownloadAll;

	
	@ViewById
	TextView  songCurrentDurationLabel;
	
	@ViewById
	TextView  songTotalDurationLabel;

	@ViewById(R.id.songProgressBar)
	SeekBar  songProgress;
	
	
	@ViewById(R.id.closeLayouteImage)
	ImageButton closeVolume;

	@ViewById(R.id.volume)
	ImageButton  Volume;
	
	@ViewById(R.id.volumeBarLayout)
	RelativeLayout VolumeLayout;
	
	@ViewById(R.id.removeAdds)
	LinearLayout  Tab_RemoveAds;
	
	@ViewById(R.id.volumebar)
	SeekBar VolumeBar;
	@ViewById
	TextView  songTitle;
	
	@ViewById(R.id.top_header)
	TextView ListHeader;
	
	@ViewById(R.id.adView)
	AdView adView;
	
	@ViewById(R.id.btnPlay)
	ImageButton Play;
	
	@ViewById(R.id.btnNext)
	ImageButton Next;
	
	@ViewById(R.id.btnPrevious)
	ImageButton Previous;
	
	@ViewById(R.id.btnShuffle)
	CheckBox Shuffle;
	
	@ViewById(R.id.btnRepeat)
	CheckBox Repeat;
	
	/**
	 * Created on the first Play and reused for every later track, being reset between tracks;
	 * released in onDestroy.
	 */
	MediaPlayer AudioPlayer;
	/**
	 * The playback queue. It stays null until getSongs runs in mode 2, 3 or 4, so code that
	 * indexes it relies on the controls being disabled until then.
	 */
	ArrayList<Song> Songs;
	/**
	 * Always the adapter currently set on mainList; the item click listener reads rows from it by
	 * position, so it must be replaced together with the list's adapter.
	 */
	UniversalListAdapter adpater;
	/**
	 * Replaced with a new Timer each time setAudioTimeUpdater(true) runs, because a cancelled
	 * Timer cannot be scheduled again.
	 */
	Timer updateTimer;
	/**
	 * Position in Songs; inside a multipart song it indexes the parts. UpdatePlayState sets it to
	 * -1 for an empty list, which makes Play start nothing.
	 */
	int CurrentSongIndex=0;
	/**
	 * Composer whose details (mode 1) or songs (mode 2) are shown.
	 */
	int composerID = -1;
	/**
	 * Position of the multipart song in the outer song list, kept so that leaving its parts can
	 * resume from there; -1 when not inside one.
	 */
	int parentSongIndex = -1;
	/**
	 * ID of the multipart song whose parts are listed in mode 2; -1 means the composer's own song
	 * list is shown.
	 */
	int ParentSongID = -1;
	/**
	 * 0 composers, 1 composer details, 2 songs or parts, 3 favourites playlist, 4 downloads;
	 * RefreshData, getSongs and onBackPressed all switch on it.
	 */
	int currentListMode = 0;
	Context context;
	/**
	 * Set only when a ringing call paused playback, so the end of the call resumes only a pause
	 * the call itself caused.
	 */
	boolean pausedByCall = false;
	PhoneStateListener incomingCallListener;
	private InterstitialAd interstitial;
	
	IabHelper mHelper;
	
	ProgressDialog progress;
	SharedPreferences mPrefs;
	/**
	 * Set when this activity starts a download; rateThisApp consumes it once, on the next
	 * completion broadcast.
	 */
	boolean thisrate = false;
	BroadcastReceiver downloadReceiver;
	
	/**
	 * Both locks are acquired in initialize and released in onDestroy, so they are held for the
	 * activity's whole life.
	 */
	WifiManager.WifiLock wifiLock = null;
	PowerManager.WakeLock wakeLock = null;
	
	
	@AfterViews
	void initialize()
	{
		
		 // context is the activity itself and is used below for dialogs, toasts and every
		 // SqliteDatabaseHelper.
		 mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 context = this;
		 ((BaseApplication)this.getApplication()).setAppMain(this);
		 // Ads and the remove-ads tab appear only while the database reports locked songs; a
		 // purchase hides both again later.
		 if(new SqliteDatabaseHelper(context).haslockedSongs())
		 {
			 adView.setVisibility(View.VISIBLE);
			 Tab_RemoveAds.setVisibility(View.VISIBLE);
			 AdRequest adRequest = new AdRequest.Builder().build();
			 adView.loadAd(adRequest);
			 TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		     // The device id marks this device as a test device in the interstitial request.
		     String device_id = tm.getDeviceId();
		     interstitial = new InterstitialAd(this);
			 interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			 interstitialadRequest = new AdRequest.Builder().addTestDevice(device_id).build();
	    	 interstitial.loadAd(interstitialadRequest);
	    	 // The listener performs the navigation that a back press in mode 2 deferred while the
	    	 // interstitial was showing.
	    	 interstitial.setAdListener(new AdListener() {
				@Override
		    	public void onAdLoaded() {

		    	}

		    	@Override
		    	public void onAdFailedToLoad(int errorCode) {
		    		// Runs whenever a load fails, with or without a back press, and takes the same
		    		// step back as onAdClosed: from a multipart song's parts to the composer's
		    		// songs, otherwise to mode 0.
		    		if (ParentSongID==-1)
					{
						currentListMode=0;	
					}
					else
					{
						ParentSongID=-1;
						parentSongIndex=-1;
							
					}
					RefreshData();

					// Detaching the listener makes this navigation happen at most once.
					interstitial.setAdListener(null);
		    	}

		    	@Override
		    	public void onAdClosed() {
		    		// Leaves the parts list for the composer's songs if inside a multipart song,
		    		// otherwise returns to the composer list.
		    		if (ParentSongID==-1)
					{
						currentListMode=0;	
					}
					else
					{
						ParentSongID=-1;
						parentSongIndex=-1;
							
					}
					RefreshData();

					// Cleared so that no later ad event navigates again.
					interstitial.setAdListener(null);
		    	}
		    });
		 }
		 else
		 {
			 adView.setVisibility(View.GONE);
			 Tab_RemoveAds.setVisibility(View.GONE);
		 }
		 

			// The Wi-Fi lock keeps the radio up for streaming, and the partial wake lock keeps the
			// CPU running for playback and downloads while the screen is off.
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		     wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
		     wifiLock.acquire();

		    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
		    wakeLock.acquire();
		
		// Each tab shows its own pressed image, sets the other two to normal, switches the mode
		// and rebuilds the list.
		All.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Tab_All.setImageResource(R.drawable.all_pressed);
				Tab_Downloaded.setImageResource(R.drawable.downloads_normal);
				Tab_Playlist.setImageResource(R.drawable.playlist_normal);
				currentListMode=0;
				RefreshData();
			}
		});
		Playlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Tab_All.setImageResource(R.drawable.all_normal);
				Tab_Downloaded.setImageResource(R.drawable.downloads_normal);
				Tab_Playlist.setImageResource(R.drawable.playlist_pressed);
				currentListMode=3;
				RefreshData();
			}
		});
		Downloads.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Tab_All.setImageResource(R.drawable.all_normal);
				Tab_Downloaded.setImageResource(R.drawable.downloads_pressed);
				Tab_Playlist.setImageResource(R.drawable.playlist_normal);
				currentListMode=4;
				RefreshData();
			}
		});
		
		Tab_All.setImageResource(R.drawable.all_pressed);
		Tab_Downloaded.setImageResource(R.drawable.downloads_normal);
		Tab_Playlist.setImageResource(R.drawable.playlist_normal);
		
		
		
		// Restores the busy flag from the stored "download_all" value, so that a batch download
		// begun in an earlier session still blocks new downloads.
		GlobalPool.getSharedInstance().setDownloading(this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).getBoolean("download_all", false));
		currentListMode=0;
		
			
		// Mode 0 lists composers and does not call getSongs, so Songs is still null afterwards and
		// the controls are disabled below.
		RefreshData();
		mainList.setEmptyView(EmptyView);
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				 Log.i("logklik","kliknut element liste");
					// Only song rows start playback; taps on composer and details rows are handled
					// through onTap.
					if(adpater.getItem(pos) instanceof SongItem)
					{
						Song s = ((SongItem)adpater.getItem(pos)).getSong();	
						// A locked song opens the purchase flow instead of playing.
						if(s.isLocked())
						{
							buyProduct(Utility.upgradeProductID);
						}
						else if(s.isMultipart())
						{
							// RefreshData has to run with ParentSongID already set so the list
							// switches to the parts. parentSongIndex then records the outer row
							// and the first part is loaded and played.
							ParentSongID = s.getID();
							RefreshData();
							
							parentSongIndex = pos;
							CurrentSongIndex = 0;
							getSongs();
							Play();
						}
						else
						{
							// Using the tapped position directly as the queue index depends on
							// getSongs returning the same songs, in the same order, as the rows
							// RefreshData built from the same helper query.
							getSongs();
							CurrentSongIndex = pos;
							//set and play the current song;
							Play();
						}
					}
				PrintLOg();
			}
		});
	
		Play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles playback: a playing track is paused, otherwise the track is resumed or
				// started.
				if(AudioPlayer!=null && AudioPlayer.isPlaying())
				{
					Play.setImageResource(R.drawable.play_normal);
					Pause();
				}
				else
				{
					Play.setImageResource(R.drawable.play_pressed);
					// A nonzero progress means a track was paused partway through, so it continues
					// instead of restarting.
					if(songProgress.getProgress()>0)
					{
						Resume();
					}
					else
					{
						// Requires Songs to be loaded and CurrentSongIndex to be valid; the button
						// is disabled whenever the list is empty.
						if(Songs.get(CurrentSongIndex).isLocked())
						{
							buyProduct(Utility.upgradeProductID);
						}
						else if(Songs.get(CurrentSongIndex).isMultipart())
						{
							ParentSongID = Songs.get(CurrentSongIndex).getID();
							parentSongIndex = CurrentSongIndex;
							CurrentSongIndex = 0;
							getSongs();
							Play();
						}
						else
						{
							Play();	
						}						
					}
				
				}
				PrintLOg();
			}
		});
		
		VolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// Only user drags change the music stream volume; the setProgress call in
				// updateVolume arrives with fromUser false and is ignored.
				if(fromUser)
				{
					setVolume(progress);
				}
				
			}
		});
		
		songProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				
				// Seeking works only while a track is playing. In any other state the bar is
				// snapped back to 0, so dragging it while paused makes the next Play press restart
				// the track instead of resuming it.
				if(AudioPlayer != null && AudioPlayer.isPlaying())
				{
					if(fromUser){
						// The timer is stopped during the seek so that a tick cannot write the old
						// position back onto the bar.
						setAudioTimeUpdater(false);					
						// Utility converts the bar position into milliseconds using the track's
						// duration for seekTo.
						int duration = Utility.progressToTimer(progress, AudioPlayer.getDuration());
						AudioPlayer.seekTo(duration);
						setAudioTimeUpdater(true);
					}	
				}
				else
				{
					songProgress.setProgress(0);
				}
				
			}
		});
		
		// At startup, being offline with no downloaded songs leaves only an Exit button; being
		// offline with downloads only shows a warning.
		if(!Utility.isOnline(context) && new SqliteDatabaseHelper(context).getDownloadedSong().size() == 0)
		{
			
			AlertDialog.Builder alert=new AlertDialog.Builder(context);
				  alert.setTitle("Alert");
				  alert.setMessage("No internet connection for streaming neither any downloaded file found.");
				  alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
				
				alert.show();
			
		}
		else if(!Utility.isOnline(context))
		{
			
			AlertDialog.Builder alert=new AlertDialog.Builder(context);
				  alert.setTitle("Alert");
				  alert.setMessage("No internet connection for streaming.");
				  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
					}
				});
				
				alert.show();
			
		}
		

		// A ringing call pauses active playback and records that. The idle state resumes only in
		// that case. Off-hook and any other state fall through to default and change nothing.
		incomingCallListener = new PhoneStateListener() {
		    @Override
		    public void onCallStateChanged(int state, String incomingNumber) 
		    {
		        switch (state) 
		        {
		            case TelephonyManager.CALL_STATE_IDLE:
		            	
		                if(AudioPlayer!=null)
		                {
		                if(pausedByCall)
		                {
		                	Play.setImageResource(R.drawable.play_pressed);
		                	Resume();
		                	pausedByCall =false;
		                }
		                
		                }
		            break;
		            case TelephonyManager.CALL_STATE_RINGING:
		            {
		            	 if(AudioPlayer!=null)
			                {
			                	
			                if(AudioPlayer.isPlaying())
		                	{
			                	Play.setImageResource(R.drawable.play_normal);
			                	Pause();
			                	pausedByCall =true;	
		                	}
			                	
			                }
		            	
		            }
		            break;
		            default: 
		            break;
		        }
		        super.onCallStateChanged(state, incomingNumber);
		    }
		};

		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Right after the mode 0 refresh Songs is null, so the transport buttons start disabled;
		// UpdatePlayState enables them later once a list with songs loads.
		if(Songs!=null && Songs.size()>0)
		{
			Play.setEnabled(true);
			Next.setEnabled(true);
			Previous.setEnabled(true);
		}
		else
		{
			Play.setEnabled(false);
			Next.setEnabled(false);
			Previous.setEnabled(false);
		}
		
		// A long "ID" extra in the launching intent names a download to offer for cancelling; the
		// default of -1 means there is none.
		long id = this.getIntent().getLongExtra("ID",-1);
		if( id!=-1)
		{
			showCancelDialog(id);
		}		
		
	}
	
	
	/**
	 * Request code given to launchPurchaseFlow; its result comes back through onActivityResult.
	 */
	final int Purchase_Request = 3677524;
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  
		  // mHelper handles purchase results itself. Anything it does not handle, and every result
		  // when no helper exists, goes to the default handling.
		  if (mHelper != null) {
		        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {    
		            super.onActivityResult(requestCode, resultCode, data);
		        } 
		    } else {
		        super.onActivityResult(requestCode, resultCode, data);
		    }
	}
	
	 void buyProduct(final String productID)
	 {
		 // The "googleoramazon" integer in the "SETTING" preferences selects the store: 1 uses the
		 // Google billing helper, while any other value, including the default 0, uses the Amazon
		 // purchasing service.
		 if(PreferenceDataCollector.readInteger(context, "googleoramazon", 0, "SETTING") == 1)
		 {
			 Log.i("zakupovinu", "pozvao inApp");
			   final IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
					
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						
						// A failed result shows a toast. A successful one unlocks songs only when
						// the response code is 7 or the returned SKU is the upgrade product that
						// was requested.
						if(result.isFailure())
						{
							Toast.makeText(context, "An InApp error occured, please try again later", Toast.LENGTH_SHORT).show();	
						}
						else
						{
							// A response code of 7 unlocks without looking at info.
							if(result.getResponse() == 7)
							{
								SqliteDatabaseHelper helper = new SqliteDatabaseHelper(context);
								// Called for its effect on the stored songs; RefreshData then
								// re-reads the lists so they reflect the unlock.
								helper.hasPurchasedAllSongs();
								RefreshData();
								Tab_RemoveAds.setVisibility(View.GONE);
								adView.setVisibility(View.GONE);
							}
							else if(info.getSku().equals(productID) && productID.equals(Utility.upgradeProductID))
							{
								SqliteDatabaseHelper helper = new SqliteDatabaseHelper(context);
								helper.hasPurchasedAllSongs();
								RefreshData();
								Tab_RemoveAds.setVisibility(View.GONE);
								adView.setVisibility(View.GONE);
							}
						}
					}
			};
			
			// The helper is created once. Setup finishes asynchronously, so the first purchase
			// starts from the setup callback, while later calls reuse the helper directly until
			// onDestroy disposes it.
			if(mHelper == null)
			{
				
				mHelper = new IabHelper(context, Utility.GooglePlayKey);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					
					@Override
					public void onIabSetupFinished(IabResult result) {
						
						if(!result.isSuccess())
						{
							Toast.makeText(context, "An InApp error occured, please try again later", Toast.LENGTH_SHORT).show();	
						}
						else
						{
							try
							{
								// The anonymous listener needs MainActivity.this to pass the
								// activity that launches the flow.
								mHelper.launchPurchaseFlow(MainActivity.this, productID, Purchase_Request, listener);
							}
							catch(Exception e1)
							{
								Toast.makeText(context, "An InApp error occured, please try again later", Toast.LENGTH_SHORT).show();
							}
							
						}
						
					}
				});
				
				
			}
			else
			{
				try
				{
					mHelper.launchPurchaseFlow(this, productID, Purchase_Request, listener);
				}
				catch(Exception e)
				{
					Toast.makeText(context, "An InApp error occured, please try again later", Toast.LENGTH_SHORT).show();
				}
				
			}
			   
		 }
		 else
		 {
			// On this path productID is not used: a listener is registered again, the adRemove SKU
			// is always requested, and the result goes to that listener rather than back here, so
			// requestId is only logged.
			setupIAPOnCreate(); 
			 // Start purchase request
	        RequestId requestId = PurchasingService.purchase(MySku.adRemove.getSku());
 
	        Log.d("", "onBuyAccessToLevel2Click: requestId (" + requestId + ")");
		 }
		
	}
	
	@Override
	protected void onStart() {
		// Registers again on every start, because onDestroy hands null to the application.
		super.onStart();
		((BaseApplication)this.getApplication()).setAppMain(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the player is released so that a pending tick does not
		// query a released player. The call listener, receiver and locks acquired earlier are then
		// given up.
		if(updateTimer!=null)
			updateTimer.cancel();
		if(AudioPlayer!=null)
		{
			AudioPlayer.release();
			
		}
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(incomingCallListener, PhoneStateListener.LISTEN_NONE);
		((BaseApplication)this.getApplication()).setAppMain(null);
		if(downloadReceiver!=null)
		{
			unregisterReceiver(downloadReceiver);
		}
		if(wifiLock!=null)
		{
			wifiLock.release();
		}
		
		if(wakeLock!=null)
		{
			wakeLock.release();
		}
		
		if(mHelper != null)
		{
			// Disposing the helper ends its billing connection; it is also set to null so that no
			// further calls go to it.
			mHelper.dispose();
			mHelper = null;
		}
		
	}
	
	void updateVolume()
	{
		// Sets the bar's range to the music stream maximum and its position to the current level,
		// choosing the mute icon when the level is 0.
		AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		VolumeBar.setMax(maxVolume);
		VolumeBar.setProgress(curVolume);
		if(curVolume == 0)
		{
			Volume.setImageResource(R.drawable.mute);
		}
		else
		{
			Volume.setImageResource(R.drawable.volume);	
		}
	
	}
	
	void setVolume(int vol)
	{
		AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A flags value of 0 changes the level without showing the system volume UI. The icon
		// follows the bar, which matches vol when the call comes from the bar's listener.
		aManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol, 0);	
		if(VolumeBar.getProgress() == 0)
		{
			Volume.setImageResource(R.drawable.mute);
		}
		else
		{
			Volume.setImageResource(R.drawable.volume);	
		}
	}
	
	
	//Reloads the song list for the current list mode
	void getSongs()
	{
		// Modes 0 and 1 have no case, so Songs keeps whatever it held before.
		switch(currentListMode)
		{
		case 2:
			if(ParentSongID==-1)
			{
				//Songs of the selected composer
				Songs = new SqliteDatabaseHelper(context).getAllSong(composerID);	
			}
			else
			{
				//Parts of the selected song
				Songs = new SqliteDatabaseHelper(context).getAllsongPartOf(ParentSongID);	
			}
			break;
		
		case 3:
			// Chained assignment sets both parent fields to -1, since the favourites and downloads
			// queues are not drilled into.
			parentSongIndex = ParentSongID = -1;
			Songs = new SqliteDatabaseHelper(context).getFavSong();
			break;
		case 4:
			parentSongIndex = ParentSongID = -1;
			Songs = new SqliteDatabaseHelper(context).getDownloadedSong();
			break;
		}
		PrintLOg();

	}

	void showProgress()
	{
		// A single dialog is created and reused; it shows while the player prepares and is hidden
		// in onPrepared.
		if(progress==null)
		{
			progress = new ProgressDialog(context);
		}
		progress.setMessage("Loading...");
		progress.show();
		
	}

	void hideProgress()
	{
		if(progress!=null && progress.isShowing())
		{
			progress.dismiss();
		}
	}
	
	void UpdatePlayState()
	{
		// While a track plays nothing changes, so the queue and index keep pointing at that track
		// even though the list shown has changed.
		if(AudioPlayer!=null && AudioPlayer.isPlaying())
		{
			//Nothing To do here!!
		}
		else
		{
			// Called from RefreshData only in modes 2 to 4, the modes in which getSongs fills
			// Songs, so the size check below has a list.
			getSongs();
			
			songTitle.setText("-------------");
			songCurrentDurationLabel.setText("--:--");
			songTotalDurationLabel.setText("--:--");
			songProgress.setProgress(0);
			if(Songs.size()>0)
			{
				Log.d("LOG","PLay enabled");
				Play.setEnabled(true);
				Next.setEnabled(true);
				Previous.setEnabled(true);
				// The index goes back to the first song, or to -1 for an empty list, which makes
				// Play start nothing.
				CurrentSongIndex = 0;
				
			}
			else
			{
				Play.setEnabled(false);
				Next.setEnabled(false);
				Previous.setEnabled(false);
				CurrentSongIndex = -1;
			}
			
		}
	}
	
	public void RefreshData()
	{
		
		// Each call builds a new adapter from the database for the current mode; modes 2 to 4 also
		// call UpdatePlayState so the queue matches an idle player.
		switch(currentListMode)
		{
		case 0:
			{
			
				
				ListHeader.setVisibility(View.VISIBLE);
				ListHeader.setText(getResources().getString(R.string.categories));
				ArrayList<Composer> Composers = new SqliteDatabaseHelper(context).getAllComposer();	
				ArrayList<Item> ListItems = new ArrayList<Item>();
				for(Composer C: Composers)
				{
					ListItems.add( new composerItem(C,this) );
				}
				// Replacing adpater together with the list's adapter keeps positions read by the
				// click listener in step with the rows shown.
				adpater = new UniversalListAdapter(context, ListItems);
				mainList.setAdapter( adpater );	
			}
			break;
		case 1:
			{
			
				ListHeader.setVisibility(View.VISIBLE);
				ArrayList<Item> ListItems = new ArrayList<Item>();
				// Mode 1 shows a single details row for composerID, and its name becomes the
				// header.
				DetailsItem item = new SqliteDatabaseHelper(context).getComposerDetails(composerID);
				ListHeader.setText(item.getName());
				ListItems.add(item);
				adpater = new UniversalListAdapter(context, ListItems);
				mainList.setAdapter( adpater );
			}
			
			break;
		case 2:
			// ParentSongID decides whether mode 2 lists the composer's songs or the parts of one
			// multipart song.
			if(ParentSongID==-1)
			{
				ListHeader.setVisibility(View.VISIBLE);
				ListHeader.setText(new SqliteDatabaseHelper(context).getComposerName(composerID));
					ArrayList<Song> tSongs = new SqliteDatabaseHelper(context).getAllSong(composerID);	
					
					ArrayList<Item> ListItems = new ArrayList<Item>();
					for(Song S: tSongs)
					{
						// Song rows here are built with 0; the downloads list builds them with 1.
						ListItems.add( new SongItem(0,S,this,context) );
					}
					adpater=new UniversalListAdapter(context, ListItems);
					mainList.setAdapter( adpater );
				UpdatePlayState();
			}
			else
			{
				ListHeader.setVisibility(View.VISIBLE);
				ListHeader.setText(new SqliteDatabaseHelper(context).getSong(ParentSongID).getName());
				ArrayList<Song> cSongs = new SqliteDatabaseHelper(context).getAllsongPartOf(ParentSongID);	
				ArrayList<Item> ListItems = new ArrayList<Item>();
				for(Song S: cSongs)
				{
					ListItems.add( new SongItem(0,S,this,context) );
				}
				adpater = new UniversalListAdapter(context, ListItems);
				mainList.setAdapter( adpater );
				UpdatePlayState();
			}
			break;
		case 3:
			
			// Only modes 3 and 4 set the empty-view text. Header visibility for them is decided by
			// the count check after the switch.
			EmptyView.setText(getResources().getString(R.string.no_song_my_playlist));
			ListHeader.setText(getResources().getString(R.string.my_playlist));
			ArrayList<Song> favSongs = new SqliteDatabaseHelper(context).getFavSong();	
			ArrayList<Item> ListItems = new ArrayList<Item>();
			for(Song S: favSongs)
			{
				ListItems.add( new SongItem(0,S,this,context) );
			}
			adpater = new UniversalListAdapter(context, ListItems);
			mainList.setAdapter( adpater );	
			UpdatePlayState();
			break;
			
			
		case 4:
			
			EmptyView.setText(getResources().getString(R.string.no_song_download));
			ListHeader.setText(getResources().getString(R.string.downloads));
			ArrayList<Song> downloadedSongs = new SqliteDatabaseHelper(context).getDownloadedSong();	
			ArrayList<Item> ListItems2 = new ArrayList<Item>();
			for(Song S: downloadedSongs)
			{
				ListItems2.add( new SongItem(1,S,this,context) );
			}
			adpater = new UniversalListAdapter(context, ListItems2);
			mainList.setAdapter( adpater );	
			UpdatePlayState();
			break;
			
		}
		// For the song modes the header is hidden when the list is empty, so that only the empty
		// view shows; modes 0 and 1 always show it.
		if(currentListMode>1)
		{
			if(adpater.getCount()>0)
			{
				ListHeader.setVisibility(View.VISIBLE);
			}
			else
			{
				ListHeader.setVisibility(View.GONE);
			}
		}
		
	}

	
	
	
	@Override
	public void onTap(UniversalListAdapter.RowType ListItemType, View TappedView, int ItemID) 
	{
		// Dispatches on the row type together with the id of the child view that was tapped.
		if(ListItemType == UniversalListAdapter.RowType.SONG_LIST_ITEM && TappedView.getId() == R.id.song_download)
		{
			Song s = new SqliteDatabaseHelper(context).getSong(ItemID);
			
			if(Utility.isOnline(context))
			{
				
					// Only one download at a time: the GlobalPool flag is set here and cleared by
					// the completion receiver or by the cancel dialog.
					if(!GlobalPool.getSharedInstance().isDownloading())
					{
					GlobalPool.getSharedInstance().setDownloading(true);
					Toast.makeText(context, s.getName() + " started downloading...", Toast.LENGTH_SHORT).show();	
					new SqliteDatabaseHelper(context).getComposer(s.getComposerID());
					DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					DownloadManager.Request req = new DownloadManager.Request(Uri.parse(s.getLink()));
					req.setTitle(getResources().getString(R.string.app_name));
					req.setDescription(s.getName());
					// Files go to <external storage>/<app name>/<prefix><song id>.mp3; for song 12
					// the name is the prefix followed by 12.mp3. mkdir creates only the last
					// folder.
					String path = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name);
					
				File dir = new File(path);
				if(!dir.exists())
				{
					dir.mkdir();
				}

				path+="/"+Utility.songNamePrefix+s.getID()+".mp3"; 


					req.setDestinationUri(Uri.fromFile(new File(path)));
					// The download is left out of the system Downloads UI.
					req.setVisibleInDownloadsUi(false);
					long downloadID = dManager.enqueue(req);
					// The download id, song id and path in the package-named preferences describe
					// the one active download, and each new download overwrites them.
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putLong("download_id", downloadID).commit();
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putInt("song_id", s.getID()).commit();
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putString("song_path", path).commit();
					// Arms the rating prompt for the next completion broadcast.
					thisrate = true;
					Log.d("DOWNLOAD","Download path:"+path);
					// One receiver, registered with the first single download started here, serves
					// the later ones too and is unregistered in onDestroy.
					if(downloadReceiver==null)
					{
						downloadReceiver = new DownLoadComplte();
						registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					}
					}	
					else
					{
						Toast.makeText(context, "Please wait for the ongoing download to finish.", Toast.LENGTH_SHORT).show();
					}
				
			}
			else
			{
				
				AlertDialog.Builder alert=new AlertDialog.Builder(context);
					  alert.setTitle("Alert");
					  alert.setMessage("No internet connection for downloading.");
					  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
						}
					});
					
					alert.show();
				
			}
			
			
			
		}
		else if(ListItemType == UniversalListAdapter.RowType.DOWNLOADED_LIST_ITEM && TappedView.getId() == R.id.song_download)
		{
			// The delete button on a downloaded row removes the file if there is one, and the song
			// is then marked not downloaded in the database whether or not the delete succeeded.
			Song s = new SqliteDatabaseHelper(context).getSong(ItemID);
			if(s.getLocation()!=null)
			{
				File f = new File(s.getLocation());
					if(f.exists())
					{
						if(f.delete())
						{
							Toast.makeText(context, "Song " + s.getName()+" Deleted", Toast.LENGTH_SHORT).show();	
						}
						
					}	
			}
			s.setDownloaded(false);
			s.setLocation(null);
			new SqliteDatabaseHelper(context).UpdateSong(s);
			RefreshData();
		}
		else if(ListItemType == UniversalListAdapter.RowType.COMPOSER_LIST_ITEM && TappedView.getId() == R.id.composer_name)
		{
			// Opens the composer's song list, starting outside any multipart song.
			currentListMode = 2;
			composerID = ItemID;
			ParentSongID = -1;
			RefreshData();
		}
		else if(ListItemType == UniversalListAdapter.RowType.COMPOSER_LIST_ITEM && TappedView.getId() == R.id.composer_details)
		{
			// Opens the details view; ParentSongID keeps its value.
			currentListMode = 1;
			composerID = ItemID;
			RefreshData();
		}
		else if(TappedView.getId() == R.id.song_fav && (ListItemType == UniversalListAdapter.RowType.SONG_LIST_ITEM || ListItemType == UniversalListAdapter.RowType.DOWNLOADED_LIST_ITEM))
		{
			// Nothing is written here; the list is rebuilt so a change to a favourite shows, for
			// example in the playlist view.
			RefreshData();
		}
	}
	/**
	 * Enqueues only the first song that is not downloaded yet. It marks a batch in two
	 * preferences, and while "all" is true the completion receiver leaves the busy flag set.
	 */
	@Click(R.id.download_all)
	
	void DownloadAll()
	{
		
		if(Utility.isOnline(context))
		{
			
				if(!GlobalPool.getSharedInstance().isDownloading())
				{
					
			ArrayList<Song> tmpSongs = new SqliteDatabaseHelper(context).getnotDownloadedSong();
			if(tmpSongs.size()>0)
			{
				// Used for the progress label: with 3 songs already downloaded and 7 still to go,
				// the description ends in "(4/10)".
				int count = new SqliteDatabaseHelper(context).getDownloadedSong().size();
				Song s  = tmpSongs.get(0);

				Toast.makeText(context, s.getName() + " started downloading...", Toast.LENGTH_SHORT).show();	
				new SqliteDatabaseHelper(context).getComposer(s.getComposerID());
				DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				DownloadManager.Request req = new DownloadManager.Request(Uri.parse(s.getLink()));
				req.setTitle(getResources().getString(R.string.app_name));
				req.setDescription(s.getName() + " ("+(count+1)+"/"+(tmpSongs.size()+count)+")");
				String path = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name);
				File dir = new File(path);
				
					if(!dir.exists())
					{
						dir.mkdir();
						
					}

					path+="/"+Utility.songNamePrefix+s.getID()+".mp3"; 


					req.setDestinationUri(Uri.fromFile(new File(path)));
					req.setVisibleInDownloadsUi(false);
					long downloadID = dManager.enqueue(req);
					// Unlike the single download, this sets the busy flag after the enqueue call.
					GlobalPool.getSharedInstance().setDownloading(true);
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putLong("download_id", downloadID).commit();
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putInt("song_id", s.getID()).commit();
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putString("song_path", path).commit();
					this.getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE).edit().putBoolean("download_all", true).commit();
					thisrate = true;
					// "all" goes into the default preferences held by mPrefs, which is where the
					// receiver reads it, while "download_all" goes into the package-named
					// preferences.
					mPrefs.edit().putBoolean("all", true).commit();
			}
			else
			{
				Toast.makeText(context, "All songs are already downloaded.", Toast.LENGTH_SHORT).show();	
			}	
				}
				else
				{
					Toast.makeText(context, "Please wait for the ongoing download to finish.", Toast.LENGTH_SHORT).show();	
				}
				
			}
		else
		{
			
			AlertDialog.Builder alert=new AlertDialog.Builder(context);
				  alert.setTitle("Alert");
				  alert.setMessage("No internet connection for downloading.");
				  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
					}
				});
				
				alert.show();
			
		}
		
	}
	
	
	@Click(R.id.volume)
	void showVolumeLayout()
	{
		// Each time the panel opens the bar is reloaded from the current stream volume, so changes
		// made with the hardware keys show.
		VolumeLayout.setVisibility(View.VISIBLE);
		updateVolume();
	}
	
	@Click(R.id.closeLayouteImage)
	void HideVolumeLayout()
	{
		VolumeLayout.setVisibility(View.GONE);
	}
	@Click(R.id.tab_remove_ads)
	void RemoveAds()
	{
		// The remove-ads tab sells the same upgrade that unlocks the locked songs.
		buyProduct(Utility.upgradeProductID);	
	}
	
	
	

	void Play()		
	{
		// Creates the player once, with a partial wake mode and the completion listener that
		// advances the queue.
		if(AudioPlayer==null)
		{
			AudioPlayer = new MediaPlayer();
			AudioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			AudioPlayer.setOnCompletionListener(completeListener);
		}
		else if(AudioPlayer.isPlaying())
		{
			AudioPlayer.stop();
			setAudioTimeUpdater(false);
			Play.setImageResource(R.drawable.play_normal);
			
			songTitle.setText("-------------");
			songCurrentDurationLabel.setText("--:--");
			songTotalDurationLabel.setText("--:--");
			songProgress.setProgress(0);
			
			// After stop the player must be reset before a new data source can be set.
			AudioPlayer.reset();
		}
		else
		{
			AudioPlayer.reset();
		}
		// An index outside the queue, such as -1 after an empty list, leaves the player reset and
		// starts nothing.
		if(CurrentSongIndex >=0 && CurrentSongIndex<Songs.size())
		{
			final Song song = Songs.get(CurrentSongIndex);
			// A song that is not downloaded needs a connection; without one only an alert is
			// shown.
			if(!song.isDownloaded() && !Utility.isOnline(context))
			{
				
				AlertDialog.Builder alert=new AlertDialog.Builder(context);
					  alert.setTitle("Alert");
					  alert.setMessage("No internet connection for streaming.");
					  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
						}
					});
					
					alert.show();
				
			}
			else
			{
				try
				{
					// A recorded local file is preferred. If that file is gone, the database is
					// corrected and the song streams from its link.
					if(song.isDownloaded() && song.getLocation()!=null)
					{ 
						Log.d("Location",song.getLocation());
						File f = new File(song.getLocation());
						if(f.exists())
						{
							f.setReadable(true);
							// The player is given the stream's file descriptor and keeps its own
							// reference to it, so the stream is closed straight after.
							FileInputStream fio = new FileInputStream(f);
							AudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							AudioPlayer.setDataSource(fio.getFD());	
							fio.close();
						}
						else
						{
							song.setDownloaded(false);
							song.setLocation(null);
							new SqliteDatabaseHelper(context).UpdateSong(song);
							AudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							AudioPlayer.setDataSource(song.getLink());
						}
						
					}
					else
					{
						Log.d("Location",song.getLink());
						AudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						AudioPlayer.setDataSource(song.getLink());
					}
					// prepareAsync returns at once; the loading dialog stays up until onPrepared
					// starts playback, fills in the title and times and starts the timer.
					AudioPlayer.prepareAsync();
					showProgress();
					AudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							hideProgress();
							AudioPlayer.start();
							songTitle.setText(song.getName());
							songTitle.setSelected(true);
							
							songCurrentDurationLabel.setText(Utility.milliSecondsToTimer(AudioPlayer.getCurrentPosition()));
							songTotalDurationLabel.setText(Utility.milliSecondsToTimer(AudioPlayer.getDuration()));
							
							Play.setImageResource(R.drawable.play_pressed);
							setAudioTimeUpdater(true);
							
						}
					});
					
				}
				catch(Exception e)
				{
					
					// Any failure while setting the source or starting preparation ends with a
					// toast and no playback.
					Log.d("ERROR",e.getMessage());
					Toast.makeText(context, "An Error Occured", Toast.LENGTH_SHORT).show();
					
				}
				
			}
			
			
		}
		
	}
	
	void Pause()
	{
		// Stopping the timer keeps the bar at the paused position; that nonzero progress is how
		// the Play button and Resume tell that there is a track to continue.
		if(AudioPlayer!=null && AudioPlayer.isPlaying())
		{
			AudioPlayer.pause();
			setAudioTimeUpdater(false);
			
			Play.setImageResource(R.drawable.play_normal);
		}
	}
	
	void Resume()
	{
		// A progress of 0 means there is nothing to continue, so the current track starts over
		// through Play.
		if(AudioPlayer!=null && songProgress.getProgress()>0)
		{
			AudioPlayer.start();
			setAudioTimeUpdater(true);
			
			Play.setImageResource(R.drawable.play_pressed);
		}
		else
			{
				Play();
			}
	}
	
	
	void setAudioTimeUpdater(boolean val)
	{
		// Ticks every 200 ms after an initial 200 ms delay. Each true call makes a new Timer and
		// false cancels only the latest one, so true calls must alternate with false ones.
		if(val)
		{
			//TMR for updating time.
			updateTimer = new Timer();
			updateTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					UpdateDurationLabels();
					
				}
			},200,200);
			
		}	
		else
		{
			if(updateTimer!=null){
			//kill timer
			updateTimer.cancel();
			}
		}
	}
	
	
	void UpdateDurationLabels()
	{
		try{ 
			// Timer ticks run on a background thread, so the label and bar updates are posted to
			// the UI thread; labels change only while the player is playing.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if (AudioPlayer.isPlaying()) {
						songCurrentDurationLabel.setText(Utility.milliSecondsToTimer(AudioPlayer.getCurrentPosition()));
						songTotalDurationLabel.setText(Utility.milliSecondsToTimer(AudioPlayer.getDuration()));
						songProgress.setProgress(Utility.getProgressPercentage(AudioPlayer.getCurrentPosition(), AudioPlayer.getDuration()));
					}
					
				}
			});
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	@Click(R.id.btnNext)
	void PlayNext()
	{
		// Moves forward in the queue; past the end, Repeat wraps to the start, the parts of a
		// multipart song return to the outer list, and otherwise the index is restored and
		// playback stops.
		CurrentSongIndex++;
		
		if(CurrentSongIndex >= Songs.size())
		{
			
			// Repeat is checked first, so inside a multipart song it loops back to the first part
			// instead of returning to the outer list.
			if(Repeat.isChecked())
			{
				CurrentSongIndex = 0;
				// When the first song is multipart, its parts are loaded and the index stays 0,
				// which is also its first part.
				if(Songs.get(CurrentSongIndex).isMultipart())
				{
					ParentSongID = Songs.get(CurrentSongIndex).getID();
					parentSongIndex = CurrentSongIndex;
					getSongs();
				}
				Play();
			}
			else if(ParentSongID != -1)
			{
				// Returns to the outer list at the multipart song and calls itself to step past
				// it: with parentSongIndex 5, play continues at index 6.
				ParentSongID = -1;
				CurrentSongIndex = parentSongIndex;
				parentSongIndex = -1;
				getSongs();
				PlayNext();	
			}
			else
			{
				// Undoing the increment keeps the index on the last song that played.
				CurrentSongIndex --;
				Stop();	
			}
			
		}
		else
		{
			// A locked song is not played: the index goes back, playback stops and the purchase
			// flow opens.
			if(Songs.get(CurrentSongIndex).isLocked())
			{
				CurrentSongIndex --;
				Stop();
				buyProduct(Utility.upgradeProductID);
			}
			else
			{
				// Entering a multipart song plays its first part and remembers the outer position.
				if(Songs.get(CurrentSongIndex).isMultipart())
				{
					ParentSongID = Songs.get(CurrentSongIndex).getID();
					parentSongIndex = CurrentSongIndex;
					CurrentSongIndex = 0;
					getSongs();
				}
				Play();
			}
			
		}
		PrintLOg();
	}

	MediaPlayer.OnCompletionListener completeListener      = new MediaPlayer.OnCompletionListener() {
		   @Override
		   public void onCompletion(MediaPlayer mp) {	   
			   
			   // With one song or none, play never moves on, even with Repeat on; the display is
			   // only reset.
			   setAudioTimeUpdater(false);
				if(Songs.size()>1)
				{
					int backup = CurrentSongIndex;
					
						// Shuffle applies only outside a multipart song, so the parts always play
						// in order.
						if(Shuffle.isChecked()&& ParentSongID == -1)
						{
							// Picks from 0 to size-1, which can be the song that just ended.
							CurrentSongIndex =new Random().nextInt(Songs.size());
							if(Songs.get(CurrentSongIndex).isLocked())
							{
								// A locked random pick restores the finished song's index, stops
								// and opens the purchase flow.
								CurrentSongIndex = backup;
								Stop();
								buyProduct(Utility.upgradeProductID);
							}
							else if(Songs.get(CurrentSongIndex).isMultipart())
							{
								ParentSongID = Songs.get(CurrentSongIndex).getID();
								parentSongIndex = CurrentSongIndex;
								CurrentSongIndex = 0;
								getSongs();
								Play();
							}
							else
							{
								Play();
								
							}
						}
						else
						{
							PlayNext();	
						}
					
					
				}
				else
				{
					songTitle.setText("-------------");
					songCurrentDurationLabel.setText("--:--");
					songTotalDurationLabel.setText("--:--");
					songProgress.setProgress(0);
					Play.setImageResource(R.drawable.play_normal);
					
				}
				PrintLOg();
		      
		   }
		   
	};
	
	@Click(R.id.btnPrevious)
	void PlayPrevious()
	{
		// Mirrors PlayNext going backwards: Repeat wraps to the last song, the parts of a
		// multipart song return to the outer list, and otherwise playback stops at the first song.
		CurrentSongIndex --;
		
		if(CurrentSongIndex < 0)
		{
		
			if(Repeat.isChecked())
			{
				CurrentSongIndex = Songs.size()-1;
				if(Songs.get(CurrentSongIndex).isLocked())
				{
					// When the last song is locked, the index falls to 0 before stopping and
					// opening the purchase flow.
					CurrentSongIndex = 0;
					Stop();
					buyProduct(Utility.upgradeProductID);
				}
				else
				{
					if(Songs.get(CurrentSongIndex).isMultipart())
					{
						ParentSongID = Songs.get(CurrentSongIndex).getID();
						parentSongIndex = CurrentSongIndex;
						CurrentSongIndex = 0;
						getSongs();
					}
					Play();	
				}	
			}
			else if(ParentSongID != -1)
			{
				// Returns to the outer list and calls itself to step to the song before the
				// multipart one: with parentSongIndex 5, play continues at 4.
				ParentSongID = -1;
				CurrentSongIndex = parentSongIndex;
				parentSongIndex = -1;
				getSongs();
				PlayPrevious();	
			}
			else
			{
				// Undoing the decrement keeps the index at 0.
				CurrentSongIndex ++;
				Stop();	
			}
			
		}
		else
		{
			// A locked song sends the index back forward, stops and opens the purchase flow.
			if(Songs.get(CurrentSongIndex).isLocked())
			{
				CurrentSongIndex ++;
				Stop();
				buyProduct(Utility.upgradeProductID);
			}
			else
			{
				if(Songs.get(CurrentSongIndex).isMultipart())
				{
					ParentSongID = Songs.get(CurrentSongIndex).getID();
					parentSongIndex = CurrentSongIndex;
					CurrentSongIndex = 0;
					getSongs();
				}
				Play();
			}
			
		}
		PrintLOg();
	}

	
	
	
	void Stop()
	{
		// The display is always reset. The player and timer stop only if a track is playing, and
		// the reset progress makes the next Play press start over.
		songTitle.setText("-------------");
		songCurrentDurationLabel.setText("--:--");
		songTotalDurationLabel.setText("--:--");
		songProgress.setProgress(0);
		Play.setImageResource(R.drawable.play_normal);
		if(AudioPlayer!=null && AudioPlayer.isPlaying())
		{
			setAudioTimeUpdater(false);
			AudioPlayer.stop();
		}	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner follows the activity's resume and pause.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();	
	}
	
	/**
	 * True until the interstitial has been shown once.
	 */
	boolean adflag = true;
	
	@Override
	public void onBackPressed() {
		// Back steps up one level: mode 0 leaves the activity, modes 1 and 3 go to the composer
		// list, and mode 4 goes to the playlist tab.
		switch(currentListMode)
		{
		case 0:
			super.onBackPressed();
			break;
		case 1:
			currentListMode=0;
			RefreshData();
			break;
		case 2:
			// With locked songs, the first back press in mode 2 with the interstitial loaded shows
			// it, and its listener does the navigation. Once shown, adflag keeps later presses from
			// showing it again.
			if(new SqliteDatabaseHelper(context).haslockedSongs())
			 {
				// When the interstitial is shown, navigation waits for its onAdClosed handler;
				// otherwise the step back happens here.
				if (adflag && interstitial.isLoaded()) 
					{
						displayInterstitial();
					} 
				else 
					{
						if (ParentSongID==-1)
						{
							currentListMode=0;	
						}
						else
						{
							ParentSongID=-1;
							parentSongIndex=-1;
								
						}
						RefreshData();
					}

			 }
			 else
			 {
				if (ParentSongID==-1)
				{
					currentListMode=0;	
				}
				else
				{
					ParentSongID=-1;
					parentSongIndex=-1;
						
				}
				RefreshData();
			 }
				
			
			break;
		case 3:
			Tab_All.setImageResource(R.drawable.all_pressed);
			Tab_Downloaded.setImageResource(R.drawable.downloads_normal);
			Tab_Playlist.setImageResource(R.drawable.playlist_normal);
			currentListMode = 0;
			RefreshData();
			
			
			break;

		case 4:
			Tab_All.setImageResource(R.drawable.all_normal);
			Tab_Downloaded.setImageResource(R.drawable.downloads_normal);
			Tab_Playlist.setImageResource(R.drawable.playlist_pressed);
			currentListMode = 3;
			RefreshData();
			break;	
		}
	}
	
	
	@Override
	public void RefreshDataSet() {

		// RefreshData changes views, so the watcher callback posts it to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MainActivity.this.RefreshData();
			}
		});
		
	}
	
	@Override
	public void showCancelDialog(final long DownloadId)
	{
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Yes removes the download from DownloadManager, sets the stored download id to -1
				// and "download_all" to false, and clears the busy flag; No only closes the
				// dialog.
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("Download");
				alert.setMessage("Do you want to cancel the download?");
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DownloadManager dm = (DownloadManager) MainActivity.this.getSystemService(DOWNLOAD_SERVICE); 
						dm.remove(DownloadId);
						
						MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Activity.MODE_PRIVATE).edit().putLong("download_id", -1).commit();
						MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Activity.MODE_PRIVATE).edit().putBoolean("download_all", false).commit();
						
						GlobalPool.getSharedInstance().setDownloading(false);
					}
				});
				
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				alert.show();
			}
		});
		
	}
	
	void PrintLOg()
	{
		// Writes the navigation and queue state to the debug log after actions that change it.
		Log.d("LOG","CurrentListMode:"+currentListMode+"\nParentSongId:"+ParentSongID+"\nParentSongIndex:"+parentSongIndex+"\nCurrentSongIndex:"+CurrentSongIndex);
	}
	
	
	// Decides after a download whether to ask the user to rate the app
		public void rateThisApp()
		{
			
			// Counts completions in "ratecount": a count of 0 prompts and sets it to 1, a count of
			// 3 prompts and resets it to 1, and other counts just increase. Completions 1, 4, 7
			// and so on therefore prompt, unless "rate" already records a rating.
			if(thisrate)
			{
				thisrate = false;
				int rateviewcount = PreferenceDataCollector.readInteger(context, "ratecount", 0, "userRate");
				if(rateviewcount==0)
				{
					PreferenceDataCollector.writeInteger(context, "ratecount", 1, "userRate");
					int ifrate= PreferenceDataCollector.readInteger(context, "rate", 0, "userRate");
					if(ifrate==0)
					{
						rate();
					}
					
				}
					
				else if(rateviewcount==3)
				{
					PreferenceDataCollector.writeInteger(context, "ratecount", 1, "userRate");
					int ifrate= PreferenceDataCollector.readInteger(context, "rate", 0, "userRate");
					if(ifrate==0)
					{
						rate();
					}
				}
				else
				{
					rateviewcount ++;
					PreferenceDataCollector.writeInteger(context, "ratecount", rateviewcount, "userRate");
				}
			}	
		}

		public void rate()
		{
			
			final AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setMessage( getResources().getString(R.string.rate_title));
			
			// The positive button carries the "no" label and only closes the dialog.
			builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			
			// Opens the store page and remembers that the user rated
			builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				// The "yes" button opens the store page chosen by the same "googleoramazon"
				// setting as buyProduct, then stores "rate" as 1, which ends all later prompts.
				public void onClick(final DialogInterface dialog, final int which) {
					if(PreferenceDataCollector.readInteger(context, "googleoramazon", 0, "SETTING") == 1)
					 {
						 Utils.openOnGoogleMarket(context,context.getPackageName());	 
					 }
					 else
					 {
						 Utils.openOnAmazonMarket(context,context.getPackageName());
					 }
					PreferenceDataCollector.writeInteger(context, "rate", 1, "userRate");
				}
			});
			builder.show();
			
		}
		private SampleIapManager sampleIapManager;  // to process IAP messages
		
		/**
		 * Called before each Amazon purchase: each call creates a new manager and registers a new
		 * listener with the application context.
		 */
		private void setupIAPOnCreate() {

	        // Create the SampleIapManager for processing and storing the IAP data.
			sampleIapManager = new SampleIapManager(this);

			SamplePurchasingListener purchasingListener = new SamplePurchasingListener(sampleIapManager);
			PurchasingService.registerListener(getApplicationContext(), purchasingListener);

		}
		
		/**
		 * A true value applies the same unlock as a successful Google purchase; false changes
		 * nothing.
		 */
		public void amazonIAPUpdate(boolean iapvalue)
		 {
			 if(iapvalue)
			 {
				 SqliteDatabaseHelper helper = new SqliteDatabaseHelper(context);
					helper.hasPurchasedAllSongs();
					RefreshData();
					Tab_RemoveAds.setVisibility(View.GONE);
					adView.setVisibility(View.GONE);
			 }
		 }
		
		
		 private static final String LOG_TAG = "InterstitialSample";
		
		 AdRequest interstitialadRequest;
		 /**
		  * Shows the interstitial only once it has loaded, and clears adflag so that later back
		  * presses navigate at once.
		  */
		 public void displayInterstitial() {
			 if (interstitial.isLoaded()) {
				 interstitial.show();
				 adflag = false;
			 }
		 }
	/**
	 * Handles download-complete broadcasts while registered, clearing the busy flag and passing
	 * control to the rating check.
	 */
	private class DownLoadComplte extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
			{
				
				// While a batch is marked in "all", the busy flag stays set; after a single
				// download it is cleared so another one can start.
				if(!MainActivity.this.mPrefs.getBoolean("all", false))
				{
					GlobalPool.getSharedInstance().setDownloading(false);
					
				}
				
				
				MainActivity.this.rateThisApp();
				
			}
		}
		
	}
	
}
