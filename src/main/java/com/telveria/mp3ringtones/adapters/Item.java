package com.telveria.mp3ringtones.adapters;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a UniversalListAdapter list; each row makes its own view.
 */
public interface Item {

	public UniversalListAdapter.RowType getViewType();

	public View getView(LayoutInflater inflater, View convertView);
}
