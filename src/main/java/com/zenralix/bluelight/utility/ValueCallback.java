/*
 * Single-method callback that delivers one result of type T.
 */
package com.zenralix.bluelight.utility;

/**
 * 回调结果
 */

public interface ValueCallback<T> {
  void onResult(T value);
}
