/*
 * Process-wide singleton holding two integer-keyed maps, loader configs and ad formats, read
 * through methods synchronized on the instance; an unknown id yields null.
 */
package com.taltevel.ads;

import com.taltevel.ads.admob.AdLoaderConfig;
import com.taltevel.ads.formats.RegisteredFormat;

import java.util.HashMap;
import java.util.Map;

public final class AdRegistry {

	public static final AdRegistry INSTANCE = new AdRegistry();

	private Map<Integer, AdLoaderConfig> adsById = new HashMap<Integer, AdLoaderConfig>();
	private Map<Integer, RegisteredFormat> formatsById = new HashMap<Integer, RegisteredFormat>();

	public synchronized AdLoaderConfig getLoaderConfig(int id) {
		return adsById.get(id);
	}

	public synchronized RegisteredFormat getAdFormat(int id) {
		return formatsById.get(id);
	}
}
