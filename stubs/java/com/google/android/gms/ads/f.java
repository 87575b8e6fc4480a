/*
 * Stand-in for the ad SDK's banner view (stubs/, see README): a plain solid strip where the
 * banner would be. It serves no ad and reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class f extends View {

	public f(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 224, 130));
	}

	public void setAdSize(e_2 size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Loads the banner: the strip is already shown. */
	public void a(b_2 request) {
	}
}
