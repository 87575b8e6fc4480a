/*
 * Stand-in for the ad SDK's ad request builder (stubs/, see README).
 */
package com.google.android.gms.ads;

public class d_2 {

	/** Builds the request. */
	public b_2 a() {
		return new b_2();
	}
}
