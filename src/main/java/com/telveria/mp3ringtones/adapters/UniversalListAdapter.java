package com.telveria.mp3ringtones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows a list of mixed rows; each Item builds its own view, and views are reused by row type.
 */
public class UniversalListAdapter extends ArrayAdapter<Item> {

	public enum RowType {
		COMPOSER_LIST_ITEM, SONG_LIST_ITEM, DOWNLOADED_LIST_ITEM, DETAILS_LIST_ITEM
	}

	LayoutInflater inflater;

	public UniversalListAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType().ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(inflater, convertView);
	}
}
