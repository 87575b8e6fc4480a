package com.elratix.bhootaurkahaniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

	/**
	 * The tag is just the cache key; nothing is fetched from it.
	 */
	static final String TAG = "http://127.0.0.1:8080/apps.json";
	static final long HOUR = 60 * 60 * 1000L;

	Context context = RuntimeEnvironment.getApplication();
	ResponseCache cache = ResponseCache.getInstance();

	@Test
	public void writtenContentIsReadBackByTag() throws Exception {
		cache.writeCache("[{\"title\":\"one\"}]", TAG, context);
		// A second write under the same tag replaces the first.
		cache.writeCache("[{\"title\":\"two\"}]", TAG, context);
		assertEquals("[{\"title\":\"two\"}]", cache.readCache(TAG, HOUR, context));
		assertNull(cache.readCache("http://127.0.0.1:8080/other.json", HOUR, context));

		// Two-byte characters after one ASCII byte straddle the 1024-byte read boundary.
		StringBuilder longContent = new StringBuilder("[");
		// In UTF-8, "[" is 1 byte and each 'é' is 2, so the 512th 'é' takes bytes 1023 and 1024;
		// 1201 bytes in total.
		for (int i = 0; i < 600; i++) longContent.append('\u00e9');
		cache.writeCache(longContent.toString(), TAG, context);
		assertEquals(longContent.toString(), cache.readCache(TAG, HOUR, context));
	}

	@Test
	public void shortContentIsNotWritten() throws Exception {
		cache.writeCache("[{\"title\":\"one\"}]", TAG, context);
		// "[]" is too short to be stored, so the earlier content survives.
		cache.writeCache("[]", TAG, context);
		assertEquals("[{\"title\":\"one\"}]", cache.readCache(TAG, HOUR, context));
	}

	@Test
	public void staleContentIsReadOnlyOffline() throws Exception {
		cache.writeCache("[{\"title\":\"old\"}]", TAG, context);
		// Every cache file is backdated 2 hours, past the 1-hour maximum age used here.
		for (File file : context.getDir("AppCache", Context.MODE_PRIVATE).listFiles()) {
			file.setLastModified(System.currentTimeMillis() - 2 * HOUR);
		}
		assertNull(cache.readCache(TAG, HOUR, context));

		// Offline, the age limit is ignored and the stale content comes back.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("[{\"title\":\"old\"}]", cache.readCache(TAG, HOUR, context));
	}
}
