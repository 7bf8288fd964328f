/*
 * Shared helpers on top of AppTestBase. started consumes the activity's started intents until it
 * finds one for a given screen. type and click act on views found under a root. captchaSentTo
 * reads the stub server's captcha table, so a test can enter the code the app asked for.
 */
package com.fendalin.aixue.stps.app.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppTestBase;

/**
 * Helpers of the account tests: the screen an activity started, typing, clicking, and the captcha
 * the server sent to a phone.
 */
abstract class AccountTestBase extends AppTestBase {

	/** The intent with which the activity started the given screen (earlier starts are passed over); null when none. */
	Intent started(Activity from, Class<?> screen) {
		// Each nextStarted call consumes an intent, so the intents skipped here are gone for later
		// calls.
		for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
			if (screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** The captcha the server last sent to the phone, from its store; null when none. */
	String captchaSentTo(String phone) {
		// Scans the rows in table order and returns the first one whose phone matches.
		for (Object o : server.store().table("captcha")) {
			if (phone.equals(((JSONObject) o).getString("phone"))) {
				return ((JSONObject) o).getString("captcha");
			}
		}
		return null;
	}
}
