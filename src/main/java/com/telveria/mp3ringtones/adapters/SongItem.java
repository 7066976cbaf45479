package com.telveria.mp3ringtones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telveria.mp3ringtones.R;
import com.telveria.mp3ringtones.helpers.OnLIstItemTapListener;
import com.telveria.mp3ringtones.helpers.SqliteDatabaseHelper;
import com.telveria.mp3ringtones.pojos.Song;

/**
 * A song row. Type 0 is a song list row, where the control downloads the song; type 1 is a
 * Downloads row, where it deletes the file. The star toggles the favourite in the database.
 */
public class SongItem implements Item, View.OnClickListener {

	UniversalListAdapter.RowType type;
	Song song;
	OnLIstItemTapListener listener;
	Context context;

	public SongItem(int type, Song song, OnLIstItemTapListener listener, Context context) {
		this.type = type == 1 ? UniversalListAdapter.RowType.DOWNLOADED_LIST_ITEM
				: UniversalListAdapter.RowType.SONG_LIST_ITEM;
		this.song = song;
		this.listener = listener;
		this.context = context;
	}

	public Song getSong() {
		return song;
	}

	@Override
	public UniversalListAdapter.RowType getViewType() {
		return type;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.row_song, null);
		}
		((TextView) view.findViewById(R.id.song_name)).setText(song.getName());

		ImageView fav = (ImageView) view.findViewById(R.id.song_fav);
		fav.setImageResource(song.isFavourite() ? R.drawable.fav_on : R.drawable.fav_off);
		fav.setOnClickListener(this);

		// A locked song cannot be downloaded, and a song list offers no download for a song that
		// is already there.
		ImageView download = (ImageView) view.findViewById(R.id.song_download);
		boolean downloadRow = type == UniversalListAdapter.RowType.DOWNLOADED_LIST_ITEM;
		download.setImageResource(downloadRow ? R.drawable.delete : R.drawable.download);
		download.setVisibility(song.isLocked() || (!downloadRow && song.isDownloaded()) ? View.GONE
				: View.VISIBLE);
		download.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.song_fav) {
			song.setFavorite(!song.isFavourite());
			new SqliteDatabaseHelper(context).UpdateSong(song);
		}
		listener.onTap(type, v, song.getID());
	}
}
