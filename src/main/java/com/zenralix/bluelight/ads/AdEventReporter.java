/*
 * Adapts the ad library's EventTracker to the app's analytics: plain events go to AnalyticsEvents
 * unchanged, while extra events are dropped without any effect.
 */
package com.zenralix.bluelight.ads;

import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.taltevel.ads.track.EventTracker;

import java.util.Map;

public final class AdEventReporter
		implements EventTracker
{

	@Override
	public final void trackExtraEvent(String eventName, Map<String, String> properties)
	{
	}

	@Override
	public final void trackEvent(String eventName, Map<String, String> properties)
	{
		AnalyticsEvents.trackEvent(eventName, properties);
	}
}
