package com.elratix.bhootaurkahaniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.gms.a.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

	@Test
	public void sendEventSendsScreenAndEventToOneTrackerPerType() {
		AppController application = (AppController) RuntimeEnvironment.getApplication();
		application.sendEvent("Opened", "Home");
		application.sendEvent("Closed", "Away");

		k tracker = application.getTracker(TrackerType.APP_TRACKER);
		assertSame(tracker, application.getTracker(TrackerType.APP_TRACKER));
		assertNotSame(tracker, application.getTracker(TrackerType.GLOBAL_TRACKER));
		assertEquals(2, tracker.hits.size());
		Map<String, String> hit = tracker.hits.get(1);
		assertEquals("Away", hit.get("screen"));
		assertEquals("/Closed", hit.get("category"));
		assertEquals("Closed", hit.get("action"));
	}
}
