package com.telveria.mp3ringtones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity main = AppRunner.startApp();
		System.out.println("== " + main.ListHeader.getText());
		for (String row : AppRunner.rows(main.mainList)) {
			System.out.println("   " + row);
		}
	}
}
