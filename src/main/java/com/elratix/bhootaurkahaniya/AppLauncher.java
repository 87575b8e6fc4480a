package com.elratix.bhootaurkahaniya;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a promoted app: its link, or its store page when the target is a package name.
 */
class AppLauncher {

	static void openApp(String title, String target, Activity activity, boolean isPackageName) {
		String url = isPackageName ? "market://details?id=" + target : target;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
}
