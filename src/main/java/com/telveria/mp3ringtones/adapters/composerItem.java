/*
 * Renders one composer row and reports taps on it. The same item is the click listener for both
 * the name and the details control, and it passes every tap to the listener with the composer's
 * ID.
 */
package com.telveria.mp3ringtones.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telveria.mp3ringtones.R;
import com.telveria.mp3ringtones.helpers.OnLIstItemTapListener;
import com.telveria.mp3ringtones.pojos.Composer;

/**
 * A composer row: its name opens the composer's songs, the info control its details.
 */
public class composerItem implements Item, View.OnClickListener {

	Composer composer;
	OnLIstItemTapListener listener;

	public composerItem(Composer composer, OnLIstItemTapListener listener) {
		this.composer = composer;
		this.listener = listener;
	}

	@Override
	public UniversalListAdapter.RowType getViewType() {
		return UniversalListAdapter.RowType.COMPOSER_LIST_ITEM;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.row_composer, null);
		}
		TextView name = (TextView) view.findViewById(R.id.composer_name);
		name.setText(composer.getName());
		name.setOnClickListener(this);
		// The listener can tell the two controls apart only by the tapped view's id, since both
		// taps send the same row type and composer ID.
		view.findViewById(R.id.composer_details).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		listener.onTap(UniversalListAdapter.RowType.COMPOSER_LIST_ITEM, v, composer.getID());
	}
}
