/*
 * Static argument guards that return the reference, or throw NullPointerException when it is null.
 */
package com.zenralix.bluelight.utility;

/**
 * Provides static methods for null-checking arguments.
 */
public final class NullChecks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The message goes through String.valueOf, so a null message becomes the text "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
