/*
 * Static helpers that read and write int and string values in a private SharedPreferences file,
 * chosen by name on each call, plus the key names callers pass in. Each write opens its own editor
 * and commits it before returning, so pending changes from one write are not carried into another.
 */
package com.telveria.mp3ringtones;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceDataCollector {

	public final static int MODE = Context.MODE_PRIVATE;
	/**
	 * The helpers do not apply PREF_NAME; every method takes the file name as prefname.
	 */
	public final static String PREF_NAME = "PUZZLE";
	public final static String SOUND = "SOUND";
	public final static String LANGUAGE = "LANGUAGE";
	public final static String DEFAULTLOCALE = "DEFAULTLOCALE";
	public final static String ANIMAL_TYPE = "ANIMAL TYPE";
	public final static String PUZZLE_SIZE = "PUZZLE SIZE";
	public final static String RUNTIME_SCORE = "RUNTIME_SCORE";
	public final static String HIGH_SCORE = "HIGH_SCORE";
	public final static String IAP = "IAP";
	public final static String AD = "AD";
	public final static String RATE = "rate";
	public final static String RATECOUNT = "ratecount";
	public final static String GoogleOrAmazon = "googleoramazon";
	/**
	 * NEW_RECORD holds the same string as RUNTIME_SCORE, so both names address one stored entry.
	 */
	public final static String NEW_RECORD="RUNTIME_SCORE";
	public final static String NUMBER="NUMBER";
	public final static String UNLOCK_POSITION="UNLOCK POSITION";
	public final static String PAYLOAD = "PAYLOAD";
	public final static String INDEX_POSITION="INDEX POSITION";
	
	
	public PreferenceDataCollector() {
	}
	
	
	public static void writeInteger(Context context,String key, int value,String prefname) {
		// commit writes to disk before returning, and its boolean success result is dropped here.
		getEditor(context,prefname).putInt(key, value).commit();
	}
	/**
	 * Returns defValue when the key is absent from the named file.
	 */
	public static int readInteger(Context context,String key, int defValue,String prefname) {
		return getPreferences(context,prefname).getInt(key, defValue);
	}

	public static void writeString(Context context,String key, String value,String prefname) {
		getEditor(context,prefname).putString(key, value).commit();
	}
	
	public static String readString(Context context,String key, String defValue,String prefname) {
		return getPreferences(context,prefname).getString(key, defValue);
	}
	
	
	public static SharedPreferences getPreferences(Context context,String prefname) {
		return context.getSharedPreferences(prefname, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context,String prefname) {
		return getPreferences(context,prefname).edit();
	}
}
