package com.taltevel.ads.admob;

import android.os.Bundle;

/**
 * Pairs a loader with the extras bundle that is passed to its load call.
 */
public interface AdLoaderConfig {
  /**
   * @return the ad loader
   */
  AdProvider getLoader();

  /**
   * @return the extras bundle for the loader
   */
  Bundle getExtras();
}
