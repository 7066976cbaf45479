/*
 * Renders the composer details row for UniversalListAdapter by reusing or inflating row_details,
 * decoding the stored picture bytes into the image view and setting the biography text.
 */
package com.telveria.mp3ringtones.adapters;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telveria.mp3ringtones.R;

/**
 * The composer details row: picture and biography.
 */
public class DetailsItem implements Item {

	String name;
	String details;
	byte[] image;

	public DetailsItem(String name, String details, byte[] image) {
		this.name = name;
		this.details = details;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	@Override
	public UniversalListAdapter.RowType getViewType() {
		return UniversalListAdapter.RowType.DETAILS_LIST_ITEM;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.row_details, null);
		}
		ImageView picture = (ImageView) view.findViewById(R.id.composer_picture);
		if (image != null) {
			picture.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		// Set on every call because a recycled view may come from a row that had a picture; a null
		// image hides the view instead of leaving the old bitmap visible.
		picture.setVisibility(image != null ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.composer_details_text)).setText(details);
		return view;
	}
}
