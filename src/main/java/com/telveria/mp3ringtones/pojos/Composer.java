/*
 * Holds a composer's ID and name, set in the constructor and read through the getters.
 */
package com.telveria.mp3ringtones.pojos;

public class Composer {
	int ID;
	String Name;

	public Composer(int id, String nm) {
		this.ID = id;
		this.Name = nm;
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
