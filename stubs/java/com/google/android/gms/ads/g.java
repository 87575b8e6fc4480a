/*
 * Stand-in for the ad SDK's interstitial (stubs/, see README). A request makes it loaded on the
 * main looper and tells the listener; showing it only logs and marks it no longer loaded. It
 * serves no ad and reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class g {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private a_2 listener;
	private boolean loaded;

	public g(Context context) {
	}

	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an interstitial for the request, after the call returns. */
	public void a(b_2 request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.a();
				}
			}
		});
	}

	/** Whether an interstitial is loaded and not yet shown. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded interstitial. */
	public void b() {
		loaded = false;
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
