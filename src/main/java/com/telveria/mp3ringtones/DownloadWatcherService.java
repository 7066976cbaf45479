/*
 * Handles a finished DownloadManager download whose id matches the one saved in the package's
 * shared preferences under "download_id". It reports the outcome in a toast, marks the song
 * downloaded with its saved path through the SQLite helper, and refreshes the main activity when
 * one is registered. When "download_all" is set, each success queues the next song that is not yet
 * downloaded and saves its download id, song id and path, so the next completion broadcast
 * continues the run. GlobalPool's downloading flag stays true across that chain and is cleared on
 * a non-successful status or when no songs remain.
 */
package com.telveria.mp3ringtones;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telveria.mp3ringtones.appdata.GlobalPool;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.helpers.Utility;
import com.telveria.mp3ringtones.pojos.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadWatcherService extends IntentService {

	/**
	 * Created when the service object is built on the main thread, so runnables posted through it
	 * run there instead of on the worker thread that runs onHandleIntent.
	 */
	Handler mHandler = new Handler();

	public DownloadWatcherService() {
		super("Download_Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		long downloadID = intent
				.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		long download_id = getSharedPreferences(getPackageName(),
				MODE_PRIVATE).getLong("download_id", -1);

		// Broadcasts for other downloads, or with no id, are ignored; -1 is the shared value for
		// "nothing tracked".
		if (downloadID != -1 && downloadID == download_id) {

			// Clearing the stored id first means DownloadClickService no longer finds an active
			// download, and a repeated broadcast for the same id fails the match above.
			getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
					.putLong("download_id", -1).commit();

			// song_id and song_path are the values saved alongside download_id when this download
			// was queued.
			int idSong = getSharedPreferences(getPackageName(), MODE_PRIVATE)
					.getInt("song_id", -1);
			String location = getSharedPreferences(getPackageName(),
					MODE_PRIVATE).getString("song_path", null);

			String msg = "";
			boolean success = false;
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cur = downloadManager
					.query(new DownloadManager.Query().setFilterById(downloadID));

			// Only the first row is read. If the query returns null or no row (the download was
			// removed), msg stays empty and success stays false.
			if (cur != null && cur.moveToFirst()) {
				switch (cur.getInt(cur
						.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
				case DownloadManager.STATUS_FAILED:
					msg = " Download failed!";
					GlobalPool.getSharedInstance().setDownloading(false);
					break;

				case DownloadManager.STATUS_PAUSED:
					msg = " Download paused!";
					break;

				case DownloadManager.STATUS_PENDING:
					msg = " Download pending!";
					break;

				case DownloadManager.STATUS_RUNNING:
					msg = " Download in progress!";
					break;

				case DownloadManager.STATUS_SUCCESSFUL:
					msg = " Downloaded Successfully!";
					success = true;
					break;

				default:
					msg = " Download is nowhere in sight";
					break;
				}
			}
			if (cur != null)
				cur.close();

			SqliteDatabaseHelper db = new SqliteDatabaseHelper(
					getApplicationContext());
			Song s = db.getSong(idSong);

			// Each msg begins with a space, so a song named "Intro" that succeeds gives "Intro
			// Downloaded Successfully!"; when the cursor has no row, the toast shows only the
			// name.
			final String Fmsg = s.getName() + msg;

			if (((BaseApplication) getApplication()).getAppMain() != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplicationContext(), Fmsg,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			if (success) {
				s.setDownloaded(true);
				s.setLocation(location);
				Log.d("DOWNLOAD", "Downloaded to:" + location);
				new SqliteDatabaseHelper(getApplicationContext()).UpdateSong(s);
				if (((BaseApplication) getApplication()).getAppMain() != null) {
					((BaseApplication) getApplication()).getAppMain()
							.RefreshDataSet();
				}
				if (getSharedPreferences(getPackageName(), MODE_PRIVATE)
						.getBoolean("download_all", false)) {

					// Queue the next song that is not downloaded yet
					Context context = getApplicationContext();
					ArrayList<Song> songs = new SqliteDatabaseHelper(context)
							.getnotDownloadedSong();
					if (songs.size() > 0) {
						// index counts the songs already downloaded, so with 3 downloaded and 5
						// left the description reads "(4/8)".
						int index = new SqliteDatabaseHelper(context)
								.getDownloadedSong().size();
						Song song = songs.get(0);

						Toast.makeText(context,
								song.getName() + " started downloading...",
								Toast.LENGTH_SHORT).show();

						new SqliteDatabaseHelper(context).getComposer(song
								.getComposerID());

						DownloadManager.Request request = new DownloadManager.Request(
								Uri.parse(song.getLink()));
						request.setTitle(getResources().getString(
								R.string.app_name));
						request.setDescription(song.getName() + " (" + (index +1) + "/"
								+ (songs.size() + index) + ")");
						String path = Environment
								.getExternalStorageDirectory()
								+ "/"
								+ getResources().getString(R.string.app_name);

						File dir = new File(path);
						if (!dir.exists())
							dir.mkdir();
						// Files are named Utility.songNamePrefix plus the song id, inside a folder
						// named after the app at the external storage root; mkdir creates only
						// that last folder.
						path += "/" + Utility.songNamePrefix + song.getID()
								+ ".mp3";
						request.setDestinationUri(Uri.fromFile(new File(path)));

						request.setVisibleInDownloadsUi(false);
						downloadID = downloadManager.enqueue(request);
						GlobalPool.getSharedInstance().setDownloading(true);

						
						// These three values replace those of the finished download, so the next
						// completion broadcast matches download_id and updates this song.
						getSharedPreferences(getPackageName(), MODE_PRIVATE)
								.edit().putLong("download_id", downloadID)
								.commit();

						getSharedPreferences(getPackageName(), MODE_PRIVATE)
								.edit().putInt("song_id", song.getID())
								.commit();

						getSharedPreferences(getPackageName(), MODE_PRIVATE)
								.edit().putString("song_path", path)
								.commit();
						getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("download_all",true).commit();

					} else {
						
						GlobalPool.getSharedInstance().setDownloading(false);
						
						getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("download_all",false).commit();

					}

				} else
					// A single download frees the busy flag; a download-all run keeps it for its next song.
					GlobalPool.getSharedInstance().setDownloading(false);	
				
			} else {

				// Any status other than successful, paused and pending included, clears the busy
				// flag and ends a download-all run.
				GlobalPool.getSharedInstance().setDownloading(false);
				getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("download_all",false).commit();
		
			}

		}

	}

	/**
	 * Declares the two callbacks that this service and DownloadClickService invoke on the
	 * registered main activity.
	 */
	public interface DataRefresher {

		public void showCancelDialog(long id);

		public void RefreshDataSet();
	}

}
