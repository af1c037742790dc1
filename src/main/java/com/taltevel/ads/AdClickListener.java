package com.taltevel.ads;

import com.taltevel.ads.formats.AdInstance;

/**
 * Hears each click on an ad; PageAdLoader sets it on every loaded ad through setListener.
 */
public interface AdClickListener {

	void onAdClicked(AdInstance adInstance);
}
