package com.elratix.bhootaurkahaniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * Only the first entry has a link; the second must open its store page.
	 */
	static final String FEED = "[{\"title\":\"Tenali Tales\",\"package\":\"com.example.tenalitales\",\"icon\":\"icon1.png\","
			+ "\"link\":\"https://example.com/tenali-tales\"},{\"title\":\"Riddle Roundup\",\"package\":\"com.example.riddles\",\"icon\":\"icon3.png\"}]";

	HttpServer server;

	@Before
	public void setUp() {
		// Story items are static, so each test starts from an empty list.
		Story.setItems(new ArrayList());
		// The loading tasks run at once on the calling thread; their onPostExecute on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	static AkbarBirbalLaunchActivity start() {
		AkbarBirbalLaunchActivity activity = Robolectric.buildActivity(AkbarBirbalLaunchActivity.class).setup().get();
		// This runs what is due now; the 5 s page delay and the 10 s interstitial delay wait for
		// idleFor.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Serves stubs/feed on a free local port, as the README's feed server does. */
	String serveFeed() throws IOException {
		// Port 0 makes the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Request paths map to files under stubs/feed; a missing file gives a 404.
				File file = new File("stubs/feed", exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				// A length of -1 sends headers with no body, which the empty 404 needs.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
	}

	static ListView appList(AkbarBirbalLaunchActivity activity) {
		return (ListView) activity.exitDialog.findViewById(R.id.appList);
	}

	@Test
	public void launcherStartsWithBannerFirstPageEventAndStoriesButton() {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertEquals(AkbarBirbalLaunchActivity.class.getName(), launcher.activityInfo.name);

		AkbarBirbalLaunchActivity activity = start();
		RelativeLayout adView = (RelativeLayout) activity.findViewById(R.id.adView);
		assertTrue(adView.getChildAt(0) instanceof AdView);
		assertEquals(activity.getResources().getStringArray(R.array.launch_urls)[0], shadowOf(activity.webView).getLastLoadedUrl());
		Tracker tracker = ((AppController) activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
		assertEquals("Launch Screen", tracker.get("&cd"));

		activity.findViewById(R.id.storiesButton).performClick();
		assertEquals(AkbarBirbalListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchPagesAreShownInTurnAndWrap() {
		AkbarBirbalLaunchActivity activity = start();
		String[] urls = activity.getResources().getStringArray(R.array.launch_urls);
		// The first page stays up through the first delay; the second page shows only after the
		// second delay.
		idleFor(AkbarBirbalLaunchActivity.PAGE_DELAY);
		assertEquals(urls[0], shadowOf(activity.webView).getLastLoadedUrl());
		idleFor(AkbarBirbalLaunchActivity.PAGE_DELAY);
		assertEquals(urls[1], shadowOf(activity.webView).getLastLoadedUrl());
		// Pages after the first are loaded with externalLinks on.
		assertTrue(activity.webViewClient.externalLinks);

		// Called directly from index 1, this wraps back to 0; that assumes launch_urls holds two
		// entries.
		activity.scheduleNextUrl();
		idleFor(AkbarBirbalLaunchActivity.PAGE_DELAY);
		assertEquals(urls[0], shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void webViewClientOpensMarketPagesOrMovesOn() {
		AkbarBirbalLaunchActivity activity = start();
		LaunchWebViewClient client = activity.webViewClient;
		String market = "http://127.0.0.1/market.html";

		// Arguments are externalLinks and offline. With external links on, a finished market page
		// opens an ACTION_VIEW intent and the index stays put.
		client.setFlags(true, false);
		client.onPageFinished(activity.webView, "http://127.0.0.1/page.html");
		assertNull(shadowOf(activity).getNextStartedActivity());
		client.onPageFinished(activity.webView, market);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(market, view.getDataString());
		assertEquals(0, activity.urlIndex);

		// With external links off, only a market page moves on to the next launch page.
		client.setFlags(false, false);
		client.onPageFinished(activity.webView, "http://127.0.0.1/page.html");
		assertEquals(0, activity.urlIndex);
		client.onPageFinished(activity.webView, market);
		assertEquals(1, activity.urlIndex);
		// While offline, even a plain page moves on (index 1 to 0) and nothing is opened.
		client.setFlags(false, true);
		client.onPageFinished(activity.webView, "http://127.0.0.1/page.html");
		assertEquals(0, activity.urlIndex);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void interstitialIsRequestedWithItsListener() {
		AkbarBirbalLaunchActivity activity = start();
		assertNull(activity.interstitialAd);
		// Matches the 10 s delay in loadBannerAd; before it, interstitialAd is null.
		idleFor(10000L);
		assertTrue(activity.interstitialAd.getAdListener() instanceof LaunchAdListener);

		activity.showInterstitialAd();
		// This loads no matter how the one-in-five draw went.
		assertTrue(activity.interstitialAd.isLoading());
	}

	@Test
	public void backShowsExitDialogWhoseButtonsStayOrExit() {
		AkbarBirbalLaunchActivity activity = start();
		// Lets InterstitialRunnable run so that Retry has an interstitial to request.
		idleFor(10000L);

		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.exitDialog.findViewById(R.id.retryButton).performClick();
		idle();
		assertFalse(activity.exitDialog.isShowing());
		assertTrue(activity.interstitialAd.isLoading());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		activity.exitDialog.findViewById(R.id.exitButton).performClick();
		assertFalse(activity.exitDialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedIsShownInExitDialogAndCachedForWhenItIsDown() throws Exception {
		AkbarBirbalLaunchActivity activity = start();
		// This is swapped in after start, so only this load reaches the local server.
		activity.feedUrl = serveFeed();
		new FeedLoadTask(activity).execute();
		idle();

		ListView list = appList(activity);
		// The stub feed served from stubs/feed holds three apps; row 2 has no link.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Riddle Roundup", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.apprating)).getDrawable());
		assertNotNull(((Story) Story.getItems().get(2)).getIcon());
		assertNull(((Story) Story.getItems().get(2)).getLink());

		// With the server down, FeedLoadTask falls back to what the first load cached.
		server.stop(0);
		server = null;
		Story.setItems(new ArrayList());
		new FeedLoadTask(activity).execute();
		idle();
		assertEquals(3, appList(activity).getAdapter().getCount());
	}

	@Test
	public void tappedAppOpensItsLinkOrStorePage() throws Exception {
		AkbarBirbalLaunchActivity activity = start();
		// Seeded under the activity's own feedUrl, which is the key CacheLoadTask reads.
		ResponseCache.getInstance().writeCache(FEED, activity.feedUrl, activity);
		new CacheLoadTask(activity).execute();
		idle();

		ListView list = appList(activity);
		// Row 0 opens its link; row 1 has none and opens the store page.
		list.performItemClick(null, 0, 0);
		assertEquals("https://example.com/tenali-tales", shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(null, 1, 1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.riddles", store.getDataString());
	}

	@Test
	public void offlineStartLoadsAppsFromCacheAndSaysSo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Written before start, because an offline start reads only the cache under the resource
		// feed_url.
		ResponseCache.getInstance().writeCache(FEED, context.getString(R.string.feed_url), context);
		// A null active network counts as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		AkbarBirbalLaunchActivity activity = start();
		assertEquals(2, appList(activity).getAdapter().getCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.offline), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}
}
