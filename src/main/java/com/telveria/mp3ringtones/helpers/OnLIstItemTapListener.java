package com.telveria.mp3ringtones.helpers;

import android.view.View;

import com.telveria.mp3ringtones.adapters.UniversalListAdapter;

/**
 * Receives taps on the controls inside a list row, with the row's type and the ID of its item.
 */
public interface OnLIstItemTapListener {

	public void onTap(UniversalListAdapter.RowType ListItemType, View TappedView, int ItemID);
}
