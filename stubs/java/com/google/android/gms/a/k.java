/*
 * Stand-in for the analytics service's tracker (stubs/, see README): each hit it is sent is kept
 * with the current screen name and logged, not sent anywhere.
 */
package com.google.android.gms.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class k {
	/** The hits sent so far, each with the screen name it was sent on. */
	public final ArrayList<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private final int configResId;
	private boolean exceptionReporting;
	private String screenName;

	k(int configResId) {
		this.configResId = configResId;
	}

	/** Turns reporting of uncaught exceptions on or off. */
	public void b(boolean enabled) {
		exceptionReporting = enabled;
	}

	/** Sets the screen name sent with the following hits. */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("screen", screenName);
		hits.add(sent);
		Log.i("Analytics", "config " + configResId + ", exceptions " + exceptionReporting + ": " + sent);
	}
}
