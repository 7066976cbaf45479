/*
 * Reads and updates a prebuilt SQLite database of composers and songs that SQLiteAssetHelper ships
 * with the app and copies on first open. Each public method opens its own connection with
 * getReadableDatabase or getWritableDatabase, runs one query built from the table and column name
 * fields, maps the rows into Song, Composer or DetailsItem objects, and closes the connection in a
 * finally block, so no handle is kept between calls. Composer names and biographies come from a
 * column chosen by the default locale's three-letter language code, and the base column is used
 * when the localized cell is NULL. Exceptions are caught, their message stored in the GlobalPool
 * shared instance and logged under "DB", and the method then returns its starting value: an empty
 * list, null, or the initial flag. Song state (Downloaded, Favourite, Locked) is stored as 0/1
 * integers that the filtered list queries select on, and UpdateSong writes it back.
 */
package com.telveria.mp3ringtones.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.telveria.mp3ringtones.adapters.DetailsItem;
import com.telveria.mp3ringtones.appdata.GlobalPool;
import com.telveria.mp3ringtones.pojos.Composer;
import com.telveria.mp3ringtones.pojos.Song;

import java.util.ArrayList;
import java.util.Locale;

public class SqliteDatabaseHelper extends SQLiteAssetHelper{
    /**
     * Database name and version passed to the asset helper in the constructor; they are static
     * because they are used in the super call, before instance fields are initialized.
     */
    static String DBName="songsdata";
	static int DatabaseVersion=1;
	
	/**
	 * Composers table and column names; every query below builds its SQL by concatenating these
	 * fields, so each must match the bundled schema exactly.
	 */
	String ComposerTable="Composers";
	String ComposerID="ID";
	String ComposerName="Name";
	String ComposerImage="Picture";
	
	/**
	 * Songs table and column names. Downloaded, Favourite and Locked are compared with 1 or 0 in
	 * the queries below, and isPartof is matched against the argument of getAllsongPartOf, or
	 * against -1 by getAllSong.
	 */
	String SongsTable="Songs";
	String SongID="ID";
	String SongComposerID="Composer_Id";
	String SongName="Name";
	String SongLink="Link";
	String SongLocation="Location";
	String SongDownloaded="Downloaded";
	String SongFavourite="Favourite";
	String SongMultiPart="Multipart";
	String SongLocked="Locked";
	String SongisPartOf="isPartof";
	
	Context context;
	public SqliteDatabaseHelper(Context context){
		super(context,DBName,null,DatabaseVersion);
	}
	/**
	 * Forces the helper to create or copy the bundled database by opening it once for writing,
	 * then closes it at once. If opening fails, the exception propagates, so a normal return is
	 * always true.
	 */
	public boolean openDatabase(){
		SQLiteDatabase db=getWritableDatabase();
		db.close();
		return true;
	}
	public boolean haslockedSongs(){
		// Starts as true and is cleared only when the query finds no locked rows, so an exception
		// thrown by rawQuery leaves the result true.
		boolean haslocked=true;
		SQLiteDatabase db=null;
		String sql="SELECT * FROM "+SongsTable+" WHERE "+SongLocked+"=?";
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(1)});
			// Only the row count matters here; the row contents are never read.
			if(cur.getCount()==0){
				haslocked=false;
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return haslocked;
	}
	public void hasPurchasedAllSongs(){
		SQLiteDatabase db=null;
		// The statement has no WHERE clause, so every song row gets Locked set to 0. Afterwards
		// haslockedSongs returns false, and getnotDownloadedSong no longer excludes any row for
		// being locked.
		String sql="UPDATE "+SongsTable+" SET "+SongLocked+"=?";
		try{
			db=getWritableDatabase();
			db.execSQL(sql, new String[]{String.valueOf(0)});
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
	}
	/**
	 * Returns the songs whose isPartof equals Id, ordered by song ID, or an empty list when none
	 * match or the query fails.
	 */
	public ArrayList<Song> getAllsongPartOf(int Id){
		ArrayList<Song> Songs=new ArrayList<Song>();
		SQLiteDatabase db=null;
		try{
			db=getReadableDatabase();
			
			Cursor cur=db.rawQuery("SELECT * FROM "+SongsTable+" WHERE "+SongisPartOf+"=? ORDER BY "+SongID,new String[]{String.valueOf(Id)});
			if(cur.getCount()>0){
				// Every list method follows the same pattern: it builds the first row after
				// moveToFirst, then the rest in a moveToNext loop. The getCount guard keeps
				// moveToFirst from running on an empty cursor.
				cur.moveToFirst();
				// Columns are looked up by name, so their physical order in the table does not
				// matter. The Song arguments are, in order: ID, composer ID, name, link, location,
				// downloaded, favourite, multipart, locked, isPartof.
				Song s=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID))
								,cur.getString(cur.getColumnIndex(SongName)),cur.getString(cur.getColumnIndex(SongLink)),
								cur.getString(cur.getColumnIndex(SongLocation)),
								cur.getInt(cur.getColumnIndex(SongDownloaded)),
								cur.getInt(cur.getColumnIndex(SongFavourite)),
								cur.getInt(cur.getColumnIndex(SongMultiPart)),
								cur.getInt(cur.getColumnIndex(SongLocked)),
								cur.getInt(cur.getColumnIndex(SongisPartOf)));
				
				Songs.add(s);
				
				while(cur.moveToNext())
				{
					Song s1=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
							cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
							cur.getInt(cur.getColumnIndex(SongDownloaded)),
							cur.getInt(cur.getColumnIndex(SongFavourite)),cur.getInt(cur.getColumnIndex(SongMultiPart)),
							cur.getInt(cur.getColumnIndex(SongLocked)),
							cur.getInt(cur.getColumnIndex(SongisPartOf)));
					Songs.add(s1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return Songs;
	}
	/**
	 * Looks up one composer by ID and returns it with the base Name column only, with no localized
	 * name. Returns null when no row exists or the query fails.
	 */
	public Composer getComposer(int ID){
		Composer comp=null;
		
		SQLiteDatabase db=null;
		String sql="SELECT * FROM "+ComposerTable+" WHERE "+ComposerID+"=?";
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(ID)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				// The passed ID is reused rather than read back from the row, because the WHERE
				// clause already guarantees they are equal.
				comp=new Composer(ID,cur.getString(cur.getColumnIndex(ComposerName)));
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		
		return comp;
	}
	/**
	 * Loads a single song by primary key, or returns null when no row has that ID or the query
	 * fails.
	 */
	public Song getSong(int ID){
		Song s=null;
		
		SQLiteDatabase db=null;
		String sql="SELECT * FROM "+SongsTable+" WHERE "+SongID+"=?";
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(ID)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				s=new Song(ID,cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
						cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
						cur.getInt(cur.getColumnIndex(SongDownloaded)),
						cur.getInt(cur.getColumnIndex(SongFavourite)),
						cur.getInt(cur.getColumnIndex(SongMultiPart)),
						cur.getInt(cur.getColumnIndex(SongLocked)),
						cur.getInt(cur.getColumnIndex(SongisPartOf)));
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		
		return s;
	}
	/**
	 * Builds a DetailsItem holding the composer's localized name, a biography text in the device
	 * language, and the picture blob. Returns null when no row matches or the query throws.
	 */
	public DetailsItem getComposerDetails(int ID){
		String Details=null;
		byte[] image=null;
		DetailsItem details=null;
		SQLiteDatabase db=null;
		boolean success=false;
		// Details_en is always selected, so the English fallback column exists in the cursor
		// whichever language column is added after it.
		String sql="SELECT Details_en,";
		// Returns the three-letter ISO 639-2 code of the default locale, for example "deu" for
		// German or "jpn" for Japanese; the chain below maps it to a column suffix.
		String langCode=Locale.getDefault().getISO3Language();
		String detailsColumn;
		
			if(langCode.equals("ara"))
			{
				detailsColumn="Details_ar";
			} 
			else if(langCode.equals("zho"))
			{
				detailsColumn="Details_zh";
			} 
			else if(langCode.equals("deu"))
			{
				detailsColumn="Details_de";
			}
			else if(langCode.equals("nld"))
			{
				detailsColumn="Details_nl";
			}
			else if(langCode.equals("fra"))
			{
				detailsColumn="Details_fr";
			}
			else if(langCode.equals("ita"))
			{
				detailsColumn="Details_it";
			}
			else if(langCode.equals("kor"))
			{
				detailsColumn="Details_ko";
			}
			else if(langCode.equals("por"))
			{
				detailsColumn="Details_pt";
			}
			else if(langCode.equals("rus"))
			{
				detailsColumn="Details_ru";
			}
			else if(langCode.equals("sme"))
			{
				detailsColumn="Details_se";
			}
			else if(langCode.equals("spa"))
			{
				detailsColumn="Details_es";
			}
			else if(langCode.equals("tur"))
			{
				detailsColumn="Details_tr";
			
			}else if(langCode.equals("dan"))
			{
				detailsColumn="Details_dk";
			
			}
			else if(langCode.equals("jpn"))
			{
				detailsColumn="Details_jp";
			}
			
			else
			{
				detailsColumn="Details_en";
			}
		
		// For a German locale this yields "SELECT Details_en,Details_de,Picture FROM Composers
		// WHERE ID=?". For an unlisted language, Details_en appears twice, and getColumnIndex
		// still resolves it.
		sql+=detailsColumn+","+ComposerImage+" FROM "+ComposerTable+" WHERE "+ComposerID+"=?";
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(ID)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				// Fall back to the English text when no translation is stored
				if(cur.isNull(cur.getColumnIndex(detailsColumn))){
					Details=cur.getString(cur.getColumnIndex("Details_en"));
				}else{
					Details=cur.getString(cur.getColumnIndex(detailsColumn));
				}
				// The picture is read as a raw byte array and handed to DetailsItem unchanged.
				image=cur.getBlob(cur.getColumnIndex(ComposerImage));
				success=true;
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		// The name lookup runs only after this method's connection is closed in finally, because
		// getComposerName opens and closes a connection of its own.
		if(success){
			details=new DetailsItem(getComposerName(ID), Details, image);
		}
		return details;
	}
	/**
	 * Returns the composer's name in the device language, falling back to the Name column when the
	 * localized cell is NULL. Returns null when the ID has no row or the query fails.
	 */
	public String getComposerName(int id){
		String name=null;
		
		SQLiteDatabase db=null;
		String sql="SELECT "+ComposerName+",";
		// Defaults to the base Name column, so an unlisted language selects Name twice and always
		// takes the base value.
		String detailsColumn=ComposerName;
		String langCode=Locale.getDefault().getISO3Language();
		if(langCode.equals("ara"))
		{
			detailsColumn="Name_ara";
			
		}
		else if(langCode.equals("srp"))
		{
			detailsColumn="Name_srp";
			
		}
		else if(langCode.equals("hrv"))
		{
			detailsColumn="Name_hrv";
			
		}
		else if(langCode.equals("zho"))
		{
			detailsColumn="Name_zho";
			
		}
		else if(langCode.equals("deu"))
		{
			detailsColumn="Name_deu";
			
		}
		else if(langCode.equals("nld"))
		{
			detailsColumn="Name_nld";
			
		}
		else if(langCode.equals("fra"))
		{
			detailsColumn="Name_fra";
			
		}
		else if(langCode.equals("ita"))
		{
			detailsColumn="Name_ita";
			
		}
		else if(langCode.equals("kor"))
		{
			detailsColumn="Name_kor";
			
		}
		else if(langCode.equals("por"))
		{
			detailsColumn="Name_por";
			
		}
		else if(langCode.equals("rus"))
		{
			detailsColumn="Name_rus";
			
		}
		else if(langCode.equals("spa"))
		{
			detailsColumn="Name_spa";
			
		}
		else if(langCode.equals("tur"))
		{
			detailsColumn="Name_tur";
			
		}
		else if(langCode.equals("dan"))
		{
			detailsColumn="Name_dan";
			
		}
		else if(langCode.equals("jpn"))
		{
			detailsColumn="Name_jpn";
			
		}
		else if(langCode.equals("tha"))
		{
			detailsColumn="Name_tha";
			
		}
		else if(langCode.equals("msa"))
		{
			detailsColumn="Name_msa";
			
		}
		else if(langCode.equals("ind"))
		{
			detailsColumn="Name_ind";
			
		}
		else if(langCode.equals("ell"))
		{
			detailsColumn="Name_ell";
			
		}
		else if(langCode.equals("vie"))
		{
			detailsColumn="Name_vie";
			
		}
		else if(langCode.equals("nor"))
		{
			detailsColumn="Name_nor";
			
		}
		else if(langCode.equals("fin"))
		{
			detailsColumn="Name_fin";
			
		}
		else if(langCode.equals("swe"))
		{
			detailsColumn="Name_swe";
			
		}
		else if(langCode.equals("ron"))
		{
			detailsColumn="Name_ron";
			
		}
		else if(langCode.equals("cat"))
		{
			detailsColumn="Name_cat";
			
		}
		else if(langCode.equals("ukr"))
		{
			detailsColumn="Name_ukr";
			
		}
		else if(langCode.equals("pol"))
		{
			detailsColumn="Name_pol";
			
		}
		// Example: for a Polish locale, langCode is "pol" and the SQL becomes "SELECT
		// Name,Name_pol FROM Composers WHERE ID=?". If Name_pol is NULL for that composer, the
		// Name value is returned instead.
		sql+=detailsColumn+" FROM "+ComposerTable+" WHERE "+ComposerID+"=?";
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(id)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				// The base Name column is selected alongside the localized one precisely so this
				// fallback can read it from the same cursor.
				if(cur.isNull(cur.getColumnIndex(detailsColumn))){
					name=cur.getString(cur.getColumnIndex(ComposerName));
				}else{
					name=cur.getString(cur.getColumnIndex(detailsColumn));
				}
				
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		
		return name;
	}
	/**
	 * Lists every composer with its ID and the same localized-name choice as getComposerName, done
	 * in one query for all rows instead of one lookup per composer.
	 */
	public ArrayList<Composer> getAllComposer(){
		ArrayList<Composer> Composers=new ArrayList<Composer>();
		SQLiteDatabase db=null;
		String sql="SELECT "+ComposerID+","+ComposerName+",";
		String detailsColumn=ComposerName;
		String langCode=Locale.getDefault().getISO3Language();
		if(langCode.equals("ara"))
		{
			detailsColumn="Name_ara";
			
		}
		else if(langCode.equals("srp"))
		{
			detailsColumn="Name_srp";
			
		}
		else if(langCode.equals("hrv"))
		{
			detailsColumn="Name_hrv";
			
		}
		else if(langCode.equals("zho"))
		{
			detailsColumn="Name_zho";
			
		}
		else if(langCode.equals("deu"))
		{
			detailsColumn="Name_deu";
			
		}
		else if(langCode.equals("nld"))
		{
			detailsColumn="Name_nld";
			
		}
		else if(langCode.equals("fra"))
		{
			detailsColumn="Name_fra";
			
		}
		else if(langCode.equals("ita"))
		{
			detailsColumn="Name_ita";
			
		}
		else if(langCode.equals("kor"))
		{
			detailsColumn="Name_kor";
			
		}
		else if(langCode.equals("por"))
		{
			detailsColumn="Name_por";
			
		}
		else if(langCode.equals("rus"))
		{
			detailsColumn="Name_rus";
			
		}
		else if(langCode.equals("spa"))
		{
			detailsColumn="Name_spa";
			
		}
		else if(langCode.equals("tur"))
		{
			detailsColumn="Name_tur";
			
		}
		else if(langCode.equals("dan"))
		{
			detailsColumn="Name_dan";
			
		}
		else if(langCode.equals("jpn"))
		{
			detailsColumn="Name_jpn";
			
		}
		else if(langCode.equals("tha"))
		{
			detailsColumn="Name_tha";
			
		}
		else if(langCode.equals("msa"))
		{
			detailsColumn="Name_msa";
			
		}
		else if(langCode.equals("ind"))
		{
			detailsColumn="Name_ind";
			
		}
		else if(langCode.equals("ell"))
		{
			detailsColumn="Name_ell";
			
		}
		else if(langCode.equals("vie"))
		{
			detailsColumn="Name_vie";
			
		}
		else if(langCode.equals("nor"))
		{
			detailsColumn="Name_nor";
			
		}
		else if(langCode.equals("fin"))
		{
			detailsColumn="Name_fin";
			
		}
		else if(langCode.equals("swe"))
		{
			detailsColumn="Name_swe";
			
		}
		else if(langCode.equals("ron"))
		{
			detailsColumn="Name_ron";
			
		}
		else if(langCode.equals("cat"))
		{
			detailsColumn="Name_cat";
			
		}
		else if(langCode.equals("ukr"))
		{
			detailsColumn="Name_ukr";
			
		}
		else if(langCode.equals("pol"))
		{
			detailsColumn="Name_pol";
			
		}
		// There is no WHERE or ORDER BY clause, so every composer row is returned in whatever
		// order SQLite produces.
		sql+=detailsColumn+" FROM "+ComposerTable;
		try{
			db=getReadableDatabase();
			// An empty argument array is passed because this SQL has no placeholders.
			Cursor cur=db.rawQuery(sql,new String[]{});
			if(cur.getCount()>0){
				cur.moveToFirst();
				// The per-row NULL check applies the base-name fallback to each composer on its
				// own, so one missing translation affects only that row.
				Composer comp=new Composer(cur.getInt(cur.getColumnIndex(ComposerID)),
						cur.isNull(cur.getColumnIndex(detailsColumn))
						?cur.getString(cur.getColumnIndex(ComposerName))
								:cur.getString(cur.getColumnIndex(detailsColumn)));
				Composers.add(comp);
				
				while(cur.moveToNext())
				{
					Composer comp1=new Composer(cur.getInt(cur.getColumnIndex(ComposerID)),
							cur.isNull(cur.getColumnIndex(detailsColumn))
							?cur.getString(cur.getColumnIndex(ComposerName))
									:cur.getString(cur.getColumnIndex(detailsColumn)));
					Composers.add(comp1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		
		return Composers;
	}
	/**
	 * Returns a composer's songs that have isPartof equal to -1, ordered by ID. Rows linked
	 * through isPartof to another value are left out here and are fetched through
	 * getAllsongPartOf.
	 */
	public ArrayList<Song> getAllSong(int ComposerId){
		ArrayList<Song> Songs=new ArrayList<Song>();
		SQLiteDatabase db=null;
		try{
			db=getReadableDatabase();
			
			// Both values are bound as strings. SQLite's column affinity lets them compare equal
			// to the integer values stored in the columns.
			Cursor cur=db.rawQuery("SELECT * FROM "+SongsTable+" WHERE "+SongComposerID+"=? AND "+SongisPartOf+"=? ORDER BY "+SongID,new String[]{String.valueOf(ComposerId),String.valueOf(-1)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				Song s=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
						cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),cur.getInt(cur.getColumnIndex(SongDownloaded)),
						cur.getInt(cur.getColumnIndex(SongFavourite)),
						cur.getInt(cur.getColumnIndex(SongMultiPart)),
						cur.getInt(cur.getColumnIndex(SongLocked)),
						cur.getInt(cur.getColumnIndex(SongisPartOf)));
				
				Songs.add(s);
				
				while(cur.moveToNext())
				{
					Song s1=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
							cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
							cur.getInt(cur.getColumnIndex(SongDownloaded)),
							cur.getInt(cur.getColumnIndex(SongFavourite)),
							cur.getInt(cur.getColumnIndex(SongMultiPart)),
							cur.getInt(cur.getColumnIndex(SongLocked)),
							cur.getInt(cur.getColumnIndex(SongisPartOf)));
					Songs.add(s1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return Songs;
	}
	/**
	 * Returns every song with Favourite set to 1 across all composers, ordered by ID. The list is
	 * empty when there are none or the query fails.
	 */
	public ArrayList<Song> getFavSong(){
		ArrayList<Song> Songs=new ArrayList<Song>();
		SQLiteDatabase db=null;
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery("SELECT * FROM "+SongsTable+" WHERE "+SongFavourite+"=? ORDER BY "+SongID,new String[]{String.valueOf(1)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				Song s=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
						cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),cur.getInt(cur.getColumnIndex(SongDownloaded)),
						cur.getInt(cur.getColumnIndex(SongFavourite)),
						cur.getInt(cur.getColumnIndex(SongMultiPart)),
						cur.getInt(cur.getColumnIndex(SongLocked)),
						cur.getInt(cur.getColumnIndex(SongisPartOf)));
				
				Songs.add(s);
				
				while(cur.moveToNext())
				{
					Song s1=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
							cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
							cur.getInt(cur.getColumnIndex(SongDownloaded)),
							cur.getInt(cur.getColumnIndex(SongFavourite)),
							cur.getInt(cur.getColumnIndex(SongMultiPart)),
							cur.getInt(cur.getColumnIndex(SongLocked)),
							cur.getInt(cur.getColumnIndex(SongisPartOf)));
					Songs.add(s1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return Songs;
	}
	/**
	 * Returns every song with Downloaded set to 1, ordered by ID, regardless of its Locked value.
	 */
	public ArrayList<Song> getDownloadedSong(){
		ArrayList<Song> Songs=new ArrayList<Song>();
		SQLiteDatabase db=null;
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery("SELECT * FROM "+SongsTable+" WHERE "+SongDownloaded+"=? ORDER BY "+SongID,new String[]{String.valueOf(1)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				Song s=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
						cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
								cur.getInt(cur.getColumnIndex(SongDownloaded)),
								cur.getInt(cur.getColumnIndex(SongFavourite)),
								cur.getInt(cur.getColumnIndex(SongMultiPart)),
								cur.getInt(cur.getColumnIndex(SongLocked)),
								cur.getInt(cur.getColumnIndex(SongisPartOf)));
				
				Songs.add(s);
				
				while(cur.moveToNext())
				{
					Song s1=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
							cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
							cur.getInt(cur.getColumnIndex(SongDownloaded)),
							cur.getInt(cur.getColumnIndex(SongFavourite)),
							cur.getInt(cur.getColumnIndex(SongMultiPart)),
							cur.getInt(cur.getColumnIndex(SongLocked)),
							cur.getInt(cur.getColumnIndex(SongisPartOf)));
					Songs.add(s1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return Songs;
	}
	/**
	 * Returns songs that are both not downloaded and not locked, ordered by ID, so locked songs
	 * never appear here until hasPurchasedAllSongs clears the flag.
	 */
	public ArrayList<Song> getnotDownloadedSong(){
		ArrayList<Song> Songs=new ArrayList<Song>();
		SQLiteDatabase db=null;
		try{
			db=getReadableDatabase();
			Cursor cur=db.rawQuery("SELECT * FROM "+SongsTable+" WHERE "+SongDownloaded+"=? AND "+SongLocked+"=? ORDER BY "+SongID,new String[]{String.valueOf(0),String.valueOf(0)});
			if(cur.getCount()>0){
				cur.moveToFirst();
				Song s=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
						cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),
						cur.getInt(cur.getColumnIndex(SongDownloaded)),
						cur.getInt(cur.getColumnIndex(SongFavourite)),cur.getInt(cur.getColumnIndex(SongMultiPart)),
						cur.getInt(cur.getColumnIndex(SongLocked)),
						cur.getInt(cur.getColumnIndex(SongisPartOf)));
				
				Songs.add(s);
				
				while(cur.moveToNext())
				{
					Song s1=new Song(cur.getInt(cur.getColumnIndex(SongID)),cur.getInt(cur.getColumnIndex(SongComposerID)),cur.getString(cur.getColumnIndex(SongName)),
							cur.getString(cur.getColumnIndex(SongLink)),cur.getString(cur.getColumnIndex(SongLocation)),cur.getInt(cur.getColumnIndex(SongDownloaded)),
							cur.getInt(cur.getColumnIndex(SongFavourite)),
							cur.getInt(cur.getColumnIndex(SongMultiPart))
							,cur.getInt(cur.getColumnIndex(SongLocked)),
							cur.getInt(cur.getColumnIndex(SongisPartOf)));
					Songs.add(s1);
				}
			}
			cur.close();
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
		}finally{
			db.close();
		}
		return Songs;
	}
	/**
	 * Writes back only Location, Downloaded, Favourite and Locked for the row matching
	 * song.getID(). The name, link, composer, multipart and isPartof columns are left as they are.
	 */
	public boolean UpdateSong(Song song){
		boolean updated=true;
		SQLiteDatabase db=null;
		try{
			db=getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put(SongLocation, song.getLocation());
			cv.put(SongDownloaded, song.getDownloaded());
			cv.put(SongFavourite, song.getFavourite());
			cv.put(SongLocked, song.getLocked());
			// The row count that update returns is not checked, so an ID with no matching row
			// still leaves updated true.
			db.update(SongsTable, cv, SongID+"=?", new String[]{String.valueOf(song.getID())});
		}catch(Exception ex){
			GlobalPool.getSharedInstance().setErrorMessage(ex.getMessage());
			Log.d("DB",ex.getMessage());
			// False is returned only when an exception was thrown while opening the database or
			// running the update.
			updated=false;
		}finally{
			db.close();
		}
		return updated;
	}
	
}
