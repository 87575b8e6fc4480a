package com.elratix.bhootaurkahaniya;

/**
 * Loads the app list from the feed, falling back to the cache, on a background thread.
 */
class FeedLoadTask extends CacheLoadTask {

	FeedLoadTask(AkbarBirbalLaunchActivity activity) {
		super(activity);
	}

	@Override
	protected void loadFromCache(Void[] params) {
		// This replaces the cache-only load, so the feed is tried first and the cache is the
		// fallback.
		activity.loadApps(CachePolicy.GET_DATA_FROM_URL_IF_FAIL_GET_DATA_FROM_CACHE);
	}
}
