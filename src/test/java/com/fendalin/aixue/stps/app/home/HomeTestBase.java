/*
 * Gives the home-scene tests one step on top of AppTestBase: clicking a MainActivity entry by view
 * id and handing back the intent that click started.
 */
package com.fendalin.aixue.stps.app.home;

import android.content.Intent;

import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

/** The home scene's tests: a seeded user logged in through MainActivity (AppTestBase.login), as the app does it. */
public abstract class HomeTestBase extends AppTestBase {

	/** Clicks a MainActivity entry and returns the intent it started. */
	protected Intent open(MainActivity main, int entry) {
		main.findViewById(entry).performClick();
		return nextStarted(main);
	}
}
