package com.taltevel.ads;

import com.taltevel.ads.formats.AdInstance;

/**
 * PageAdLoader sets this on every loaded ad through setListener.
 */
public interface AdLoadedListener {

	void onAdLoaded(AdInstance adInstance);
}
