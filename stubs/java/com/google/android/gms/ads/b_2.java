/*
 * Stand-in for the ad SDK's ad request (stubs/, see README). It carries nothing.
 */
package com.google.android.gms.ads;

public class b_2 {
}
