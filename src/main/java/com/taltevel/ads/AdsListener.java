package com.taltevel.ads;

import com.taltevel.ads.formats.AdInstance;

import java.util.List;

/**
 * PageAdLoader posts these to the main looper. onError is called only for AdsException.
 */
public interface AdsListener {

	void onError(AdsException e);

	void onAdsLoaded(List<AdInstance> ads);
}
