package com.taltevel.ads.admob;

/**
 * Keys of the extras bundle that the AdMob loaders read: the ad unit id, and the width and height
 * of an express ad.
 */
public final class AdMobInit {
  public static String unitKey = "key_admob_unit_id";
  public static String widthKey = "key_admob_width";
  public static String heightKey = "key_admob_height";
}
