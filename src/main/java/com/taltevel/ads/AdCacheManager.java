package com.taltevel.ads;

import com.taltevel.ads.cache.AdCache;

/**
 * Process-wide singleton. When an ad of a source is destroyed, the expired ads of that source are
 * dropped from AdCache as well.
 */
public final class AdCacheManager {

	public static final AdCacheManager INSTANCE = new AdCacheManager();

	public void release(int adSource) {
		AdCache.getInstance().removeExpired(adSource);
	}
}
