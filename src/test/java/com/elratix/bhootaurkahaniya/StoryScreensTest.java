package com.elratix.bhootaurkahaniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {

	@Test
	public void listShowsTitlesAndTappedRowOpensItsPage() {
		AkbarBirbalListActivity activity = Robolectric.buildActivity(AkbarBirbalListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		String[] titles = activity.getResources().getStringArray(R.array.data);
		assertEquals(titles.length, list.getAdapter().getCount());
		// Row 1 should show title 1 in the same order as the array.
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtViewSecond);
		assertEquals(titles[1], row.getText().toString());

		list.performItemClick(null, 3, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(AkbarBirbalDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extra is the zero-based list position.
		assertEquals(3, detail.getIntExtra("index", -1));
	}

	@Test
	public void detailShowsThePageOfItsPositionAndBackFinishes() throws Exception {
		Intent intent = new Intent().putExtra("index", 2);
		AkbarBirbalDetailActivity activity = Robolectric.buildActivity(AkbarBirbalDetailActivity.class, intent).setup().get();
		// Index 2 loads Story3.html: the page number is the index plus one.
		assertEquals("file:///android_asset/www/Story3.html", shadowOf(activity.webView).getLastLoadedUrl());

		// Each title has its page at the same position.
		for (int i = 0; i < activity.stories.length; i++) {
			InputStream page = activity.getAssets().open("www/Story" + (i + 1) + ".html");
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains(activity.stories[i]));
			page.close();
		}

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
