/*
 * Stand-in for the ad SDK's ad size (stubs/, see README); g is the smart banner size.
 */
package com.google.android.gms.ads;

public class e_2 {
	public static final e_2 g = new e_2();
}
