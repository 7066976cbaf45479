/*
 * Holds one song's record: two integer ids, name, link and location strings, and five further int
 * fields. Four of those (downloaded, favourite, multipart, locked) are read as booleans by the
 * is-methods, and isPartOf is returned as stored; no field is validated.
 */
package com.telveria.mp3ringtones.pojos;

public class Song {
	int ID;
	int ComposerID;
	String Name;
	String Link;
	String Location;
	int Downloaded;
	int Favourite;
	int Multipart;
	int Locked;
	/**
	 * Kept as a plain int; no method here interprets its value.
	 */
	int isPartOf;

	/**
	 * Arguments are positional and map in order to the fields; swapping two int arguments, such as
	 * dn and fv, still compiles but stores values in the wrong fields.
	 */
	public Song(int id, int cid, String nm, String lnk, String loc, int dn,
			int fv,int mp,int lc,int pt) {
		this.ID = id;
		this.ComposerID = cid;
		this.Name = nm;
		this.Link = lnk;
		this.Location = loc;
		this.Downloaded = dn;
		this.Favourite = fv;
		this.Multipart=mp;
		this.Locked=lc;
		this.isPartOf= pt;
	}

	public int getMultipart()
	{
		return this.Multipart;
	}
	

	/**
	 * Only exactly 1 counts as true; 0, 2 and -1 all yield false.
	 */
	public boolean isMultipart()
	{
		if(this.Multipart==1)
		return true;
		else
			return false;
	}
	public void setMultipart(int multipart)
	{
		this.Multipart=multipart;
	}

	public int getLocked()
	{
		return this.Locked;
	}
	public boolean isLocked()
	{
		if(this.Locked==1)
			return true;
			else
				return false;
	}
	public void setLocked(int locked)
	{
		this.Locked=locked;
	}

	public int getIsPartOf()
	{
		return this.isPartOf;
	}
	public void setIsPartOf(int isPartOf)
	{
		this.isPartOf=isPartOf;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public int getComposerID() {
		return ComposerID;
	}

	public void setComposerID(int composerID) {
		this.ComposerID = composerID;
	}

	public int getDownloaded() {
		return Downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.Downloaded = downloaded;
	}

	public int getFavourite() {
		return Favourite;
	}

	public void setFavourite(int favourite) {
		this.Favourite = favourite;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		this.Link = link;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		this.Location = location;
	}

	public boolean isDownloaded() {
		if (this.Downloaded == 1)
			return true;
		else
			return false;
	}

	public boolean isFavourite() {
		if (this.Favourite == 1)
			return true;
		else
			return false;
	}

	/**
	 * Writes 1 or 0, so isFavourite afterwards returns val.
	 */
	public void setFavorite(boolean val) {
		this.Favourite = val ? 1 : 0;
	}

	/**
	 * Uses the same 1/0 encoding as setFavorite, whereas the int overload stores any value
	 * unchanged.
	 */
	public void setDownloaded(boolean val) {
		this.Downloaded = val ? 1 : 0;
	}
}
