/*
 * Stand-in for the analytics service's event builder (stubs/, see README).
 */
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {
	private final Map<String, String> hit = new HashMap<String, String>();

	public f a(String category) {
		hit.put("category", category);
		return this;
	}

	public f b(String action) {
		hit.put("action", action);
		return this;
	}

	/** The event as a hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
