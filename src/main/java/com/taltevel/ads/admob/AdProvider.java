package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.taltevel.ads.AdsException;

/**
 * One ad source. Each load call makes one request: its result reaches the load listener, and the
 * clicks and opens of the delivered ad reach the callback.
 */
public interface AdProvider<T> {
  void load(Context context, Bundle extras, LoadListener<T> loadListener, Callback<T> callback);

  interface LoadListener<T> {
    void onSuccess(T ad);

    void onFailure(AdsException exception);
  }

  interface Callback<T> {
    void onLeftApplication();

    void onOpened();
  }
}
