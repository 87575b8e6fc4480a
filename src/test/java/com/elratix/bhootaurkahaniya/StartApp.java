package com.elratix.bhootaurkahaniya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher would and prints what the launch screen shows (README, "Start").
 * Surefire's default pattern skips it: run it with -Dtest=StartApp, the feed server running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		// The start class is looked up through the manifest's launcher entry, as a launcher does,
		// not named directly.
		Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		AkbarBirbalLaunchActivity activity = (AkbarBirbalLaunchActivity) Robolectric.buildActivity(start, main).setup().get();
		System.out.println("Started " + launcher.activityInfo.name);
		System.out.println("Button: " + ((Button) activity.findViewById(R.id.storiesButton)).getText());
		System.out.println("Banner: " + ((android.view.ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0).getClass().getName());
		System.out.println("Page: " + shadowOf(activity.webView).getLastLoadedUrl());

		// The feed loads on a background thread; its rows appear in the exit dialog.
		ListView apps = (ListView) activity.exitDialog.findViewById(R.id.appList);
		// The feed loads on a real background thread: wait up to 50 × 100 ms = 5 s, idling the
		// main looper each round so the adapter gets set.
		for (int i = 0; i < 50 && apps.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 10 s covers two page delays and the interstitial delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		System.out.println("Page after 10 s: " + shadowOf(activity.webView).getLastLoadedUrl());

		activity.onBackPressed();
		System.out.println("Back: exit dialog showing " + activity.exitDialog.isShowing());
		ListAdapter rows = apps.getAdapter();
		// rows is null when neither the feed nor the cache gave any apps, and then no rows are
		// printed.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			TextView name = (TextView) rows.getView(i, null, apps).findViewById(R.id.appname);
			Story story = (Story) Story.getItems().get(i);
			System.out.println("  App: " + name.getText() + (story.getIcon() != null ? " (icon)" : " (no icon)"));
		}
		apps.performItemClick(null, 0, 0);
		// Prints null when no activity was started.
		System.out.println("Tapped the first app: " + shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.storiesButton).performClick();
		System.out.println("Stories button: " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
	}
}
