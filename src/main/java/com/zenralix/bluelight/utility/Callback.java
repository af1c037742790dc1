package com.zenralix.bluelight.utility;

/**
 * Single-method callback that delivers one result of type T.
 */
public interface Callback<T> {
    void onResult(T result);
}
