package com.taltevel.ads.formats;

/**
 * An ad format registered in AdRegistry under its format id. Nothing registers one yet, so it
 * carries no data.
 */
public final class RegisteredFormat {
}
