package com.taltevel.ads;

import android.content.Context;

import com.taltevel.ads.network.ImageLoaderHolder;
import com.taltevel.ads.track.EventTracker;
import com.taltevel.ads.track.TrackManager;

/**
 * Entry point of the ad library. The app calls init once in its main process, then registers its
 * event tracker and its app key.
 */
public final class AdsSdk {

	private static Context context;
	private static String appKey;

	/**
	 * Keeps the application context for the library's classes and its image loader.
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		ImageLoaderHolder.setAppContext(context);
	}

	/**
	 * The library's records and actions are handed to this tracker through TrackManager.
	 */
	public static void setEventTracker(EventTracker tracker) {
		TrackManager.getInstance().setTracker(tracker);
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static Context getContext() {
		return context;
	}
}
