package com.elratix.bhootaurkahaniya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * The start screen: launch pages shown in turn, a banner and an interstitial, the button to the
 * stories, and on back the exit dialog with the more-apps list read from the feed.
 */
public class AkbarBirbalLaunchActivity extends Activity implements View.OnClickListener {

	/** Time each launch page is shown before the next one is loaded. */
	static final long PAGE_DELAY = 5000L;
	/** While online, cached feed content older than this is not used. */
	static final long CACHE_AGE = 24 * 60 * 60 * 1000L;

	InterstitialAd interstitialAd;
	Handler handler = new Handler();
	WebView webView;
	LaunchWebViewClient webViewClient;
	String[] urls;
	int urlIndex = 0;
	String feedUrl;
	Dialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launchactivitylayout);
		loadBannerAd();

		urls = getResources().getStringArray(R.array.launch_urls);
		webView = (WebView) findViewById(R.id.launchWebView);
		webViewClient = new LaunchWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		// The first page is loaded with externalLinks off; the offline flag is worked out again on
		// every load.
		loadWebPage(urls[0], false);
		// Only the first delay is posted here; later pages are queued through scheduleNextUrl.
		handler.postDelayed(new LaunchDelayRunnable(this), PAGE_DELAY);

		exitDialog = new Dialog(this);
		exitDialog.setTitle(R.string.more_apps);
		exitDialog.setContentView(R.layout.exitdialoglayout);
		// Both listeners get the dialog so they can dismiss it; Retry keeps the screen open and
		// requests the interstitial, Exit finishes it.
		exitDialog.findViewById(R.id.exitButton).setOnClickListener(new ExitDialogListener(this, exitDialog));
		exitDialog.findViewById(R.id.retryButton).setOnClickListener(new RetryDialogListener(this, exitDialog));

		findViewById(R.id.storiesButton).setOnClickListener(this);

		feedUrl = getString(R.string.feed_url);
		if (ResponseCache.isNetworkAvailable(this, -1)) {
			new FeedLoadTask(this).execute();
		} else {
			// Offline, readCache returns stored content even when it is older than CACHE_AGE, so
			// an old list still shows.
			new CacheLoadTask(this).execute();
			new AlertDialog.Builder(this)
					.setMessage(R.string.offline)
					.setPositiveButton(R.string.ok, new DismissDialogListener())
					.show();
		}

		// ---- Analytics ----

		AppController application = (AppController) getApplication();
		// This also sets the app tracker's screen name to "Launch Screen".
		application.sendEvent("Launched app", "Launch Screen");
	}

	private void loadBannerAd() {
		// For banner here
		AdView adBanner = new AdView(this);
		adBanner.setAdSize(AdSize.SMART_BANNER);
		adBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
		layout.addView(adBanner);
		final AdRequest adRequestBanner = new AdRequest.Builder().build();
		adBanner.loadAd(adRequestBanner);

		// Set up the interstitial ad after a delay
		handler.postDelayed(new InterstitialRunnable(this, adRequestBanner), 10000L);
	}

	/**
	 * Called from InterstitialRunnable after the delay.
	 */
	final void loadInterstitial(final AdRequest adRequestBanner) {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		Random rn = new Random();
		int minAd = 0, maxAd = 4;
		// nextInt(5) + 0 gives 0 to 4, so only one draw in five (rop == 1) loads the ad here.
		int rop = rn.nextInt(maxAd - minAd + 1) + minAd;
		if (rop == 1) {
			interstitialAd.loadAd(adRequestBanner);
		}
		interstitialAd.setAdListener(new LaunchAdListener(this));
	}

	/**
	 * Requests the interstitial again; its listener shows it once loaded.
	 */
	void showInterstitialAd() {
		// Null until InterstitialRunnable has run. Once it has, this loads whatever the random
		// draw was.
		if (interstitialAd != null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	void loadWebPage(String url, boolean externalLinks) {
		// The second flag is true when there is no network at the moment this page loads.
		webViewClient.setFlags(externalLinks, !ResponseCache.isNetworkAvailable(this, -1));
		webView.loadUrl(url);
	}

	/**
	 * Loads the next launch page, after the first one again, once PAGE_DELAY has passed.
	 */
	void scheduleNextUrl() {
		// Wraps around: with two urls, index 1 becomes 0.
		urlIndex = (urlIndex + 1) % urls.length;
		handler.postDelayed(new UrlLoadRunnable(this, urls[urlIndex]), PAGE_DELAY);
	}

	/**
	 * Reads the more-apps feed into Story items; runs on a background thread.
	 */
	void loadApps(CachePolicy policy) {
		ResponseCache cache = ResponseCache.getInstance();
		try {
			String json = null;
			// Only this policy goes to the network; any other policy reads the cache alone.
			if (policy == CachePolicy.GET_DATA_FROM_URL_IF_FAIL_GET_DATA_FROM_CACHE) {
				try {
					json = read(new URL(feedUrl));
					// The raw text is stored before it is parsed. writeCache keeps the old content
					// when the new one is too short, for example "[]".
					cache.writeCache(json, feedUrl, this);
				} catch (IOException e) {
					Log.w(AppController.TAG, "Feed not downloaded, reading the cache", e);
				}
			}
			// Null when the download failed or the policy skipped it.
			if (json == null) {
				json = cache.readCache(feedUrl, CACHE_AGE, this);
			}
			// Nothing usable cached: the current items stay as they are.
			if (json == null) {
				return;
			}
			// A malformed array, or an entry without title, package or icon, throws and drops the
			// whole list through the catch below.
			JSONArray apps = new JSONArray(json);
			ArrayList items = new ArrayList();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				Story story = new Story();
				story.setTitle(app.getString("title"));
				story.setPackageName(app.getString("package"));
				story.setCategory(app.optString("category"));
				// A missing link stays null, so the row opens the store page instead.
				story.setLink(app.isNull("link") ? null : app.getString("link"));
				story.setIcon(loadIcon(new URL(new URL(feedUrl), app.getString("icon"))));
				items.add(story);
			}
			// Items are replaced only after every entry has parsed.
			Story.setItems(items);
		} catch (Exception e) {
			Log.w(AppController.TAG, "More apps not loaded", e);
		}
	}

	private static String read(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			// With "\A" as the delimiter, the whole stream is a single token; an empty body gives
			// "".
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			in.close();
		}
	}

	/** The icon, or null when it cannot be had (offline, say). */
	private static Bitmap loadIcon(URL url) {
		try {
			InputStream in = url.openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Runs on the UI thread once the apps are loaded.
	 */
	void setupIcons() {
		ListView list = (ListView) exitDialog.findViewById(R.id.appList);
		list.setAdapter(new AppListAdapter(this, Story.getItems()));
		list.setOnItemClickListener(new AppItemClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// The same dialog, built once in onCreate, is shown on every back press, so the screen is
		// never closed directly.
		exitDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The delayed interstitial and launch pages must not run for a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, AkbarBirbalListActivity.class));
	}
}
