/*
 * Stand-in for the old Google Analytics SDK tracker, which no package registry serves. It has only
 * the members that Cars calls, sends nothing and keeps nothing: every call is accepted and dropped.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void dispatch() {
	}

	public void stop() {
	}
}
