/*
 * Stand-in for the analytics service's entry point (stubs/, see README): one instance per
 * process, handing out trackers that keep and log their hits on the device.
 */
package com.google.android.gms.a;

import android.content.Context;

public class c {
	private static c instance;

	/** The one instance. */
	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	/** A new tracker for the given configuration resource. */
	public k a(int configResId) {
		return new k(configResId);
	}
}
