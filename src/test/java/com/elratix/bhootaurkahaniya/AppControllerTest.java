package com.elratix.bhootaurkahaniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

	/** The hits the analytics SDK was asked to deliver, as it logs them on its own thread. */
	static String deliveredHits() throws InterruptedException {
		StringBuilder hits = new StringBuilder();
		// Hits are logged from the SDK's own thread, so this polls up to 100 × 50 ms = 5 s until
		// the last event ("Closed") appears. It rebuilds the text on every round.
		for (int i = 0; i < 100 && hits.indexOf("ea=Closed") < 0; i++) {
			Thread.sleep(50);
			hits.setLength(0);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
				if (item.msg.startsWith("Hit delivery requested")) {
					hits.append(item.msg).append('\n');
				}
			}
		}
		return hits.toString();
	}

	@Test
	public void sendEventSendsScreenAndEventToOneTrackerPerType() throws Exception {
		// Without debug logging on the "GAv4" tag, the hits never reach ShadowLog.
		ShadowLog.setLoggable("GAv4", Log.DEBUG);
		AppController application = (AppController) RuntimeEnvironment.getApplication();
		application.sendEvent("Opened", "Home");
		application.sendEvent("Closed", "Away");

		Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
		assertSame(tracker, application.getTracker(TrackerType.APP_TRACKER));
		assertNotSame(tracker, application.getTracker(TrackerType.GLOBAL_TRACKER));
		// The tracker holds only the last screen name that was set.
		assertEquals("Away", tracker.get("&cd"));
		String hits = deliveredHits();
		// The category is the action with a leading slash, and each event carries its own screen
		// name.
		assertTrue(hits, hits.contains("cd=Home") && hits.contains("ea=Opened") && hits.contains("ec=/Opened"));
		assertTrue(hits, hits.contains("cd=Away") && hits.contains("ea=Closed") && hits.contains("ec=/Closed"));
	}
}
