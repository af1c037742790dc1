/*
 * Holds a latitude and longitude in two final fields whose types the caller chooses.
 */
package com.taltevel.ads.util;

/**
 * A latitude and longitude pair.
 */
public final class GeoLocation<A, B> {
    public final A latitude;
    public final B longitude;

    public GeoLocation(A latitude, B longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
