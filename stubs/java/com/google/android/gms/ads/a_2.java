/*
 * Stand-in for the ad SDK's ad listener (stubs/, see README). No ad service is reached.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

	/** Called when an ad failed to load. */
	public void a(int errorCode) {
	}

	/** Called when an ad has loaded. */
	public void a() {
	}
}
