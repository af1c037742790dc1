/*
 * Wraps a SharedPreferencesImpl store named "configuration" as one lazily created process-wide
 * instance, handing every SharedPreferences call to it. On top of that it adds typed getters that
 * fall back to a defaults map, filled once at construction by
 * DefaultsProvider.DefaultValuesFiller, and setters that write one key each through edit() and
 * commit(). Key-change callbacks are wrapped in listener objects and remembered per callback, so
 * the same wrapper can later be unregistered from the store.
 */
package com.zenralix.bluelight.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.prefs.SharedPreferencesImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置文件
 */

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
public final class ConfigPreferences implements SharedPreferences {

  // Created on the first getInstance() call, using App.getInstance() as the context.
  private static ConfigPreferences sInstance;
  private SharedPreferences prefs;

  // Fallback values for the *WithDefault getters, keyed by preference name; filled in the
  // constructor and not changed by any code shown here.
  private HashMap<String, Object> defaults = new HashMap<>();
  // Maps each registered callback to the wrapper actually given to the store, because
  // unregistering needs that exact wrapper object, not the callback.
  private HashMap<KeyChangeCallback, OnSharedPreferenceChangeListener> listeners = new HashMap<>();

  // Synchronized on the class, so two threads racing on the first call still get the same
  // instance.
  public static synchronized ConfigPreferences getInstance() {
    if (sInstance == null) {
      sInstance = new ConfigPreferences(App.getInstance());
    }
    return sInstance;
  }

  private ConfigPreferences(Context context) {
    this.prefs = new SharedPreferencesImpl(context, "configuration");

    // Must run before any *WithDefault getter is used, since those read their fallback from this
    // map.
    new DefaultsProvider.DefaultValuesFiller().onDefaultsLoaded(defaults);
  }

  public final void addKeyChangeListener(KeyChangeCallback callback) {
    // A new wrapper is made on each call; the map entry is what ties it back to the callback.
    OnSharedPreferenceChangeListener listener = new KeyChangeListener(callback);
    synchronized (this.listeners) {
      this.listeners.put(callback, listener);
    }
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @SuppressWarnings("CollectionDeclaredAsConcreteClass")
  public final void removeKeyChangeListener(KeyChangeCallback callback) {
    synchronized (this.listeners) {
      // The wrapper is removed from the map and unregistered inside the same lock, so a concurrent
      // add for the same callback cannot interleave between the two steps.
      OnSharedPreferenceChangeListener listener = this.listeners.remove(callback);
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }

  // The key must have a Boolean entry in defaults; a missing entry unboxes null and throws
  // NullPointerException, and an entry of another type throws ClassCastException.
  public final boolean getBooleanWithDefault(String key) {
    return prefs.getBoolean(key, (boolean) defaults.get(key));
  }

  @Override
  public final boolean contains(String key) {
    return prefs.contains(key);
  }

  @Override
  public final Editor edit() {
    return prefs.edit();
  }

  @Override
  public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public final int getInt(String key, int def) {
    return prefs.getInt(key, def);
  }

  public final int getIntWithDefault(String key) {
    // Same rule as the boolean variant: the default must exist and be an Integer, or the cast
    // fails.
    return prefs.getInt(key, (int) defaults.get(key));
  }

  @Override
  public final Map<String, ?> getAll() {
    return prefs.getAll();
  }

  @Override
  public final String getString(String key, String def) {
    return prefs.getString(key, def);
  }

  public final String getStringWithDefault(String key) {
    return prefs.getString(key, (String) defaults.get(key));
  }

  @Override
  public final Set<String> getStringSet(String key, Set<String> def) {
    return prefs.getStringSet(key, def);
  }

  @Override
  public final long getLong(String key, long def) {
    return prefs.getLong(key, def);
  }

  public final long getLongWithDefault(String key) {
    return prefs.getLong(key, (long) defaults.get(key));
  }

  @Override
  public final float getFloat(String key, float def) {
    return prefs.getFloat(key, def);
  }

  @Override
  public final boolean getBoolean(String key, boolean def) {
    return prefs.getBoolean(key, def);
  }

  public final boolean setBoolean(String key, boolean value) {
    // commit() writes synchronously and its result, true on success, is returned to the caller;
    // each setter opens its own editor, so several calls are several separate writes.
    return edit().putBoolean(key, value).commit();
  }

  public final boolean setInt(String key, int value) {
    return edit().putInt(key, value).commit();
  }

  public final boolean setString(String key, String value) {
    return edit().putString(key, value).commit();
  }

  public final boolean setLong(String key, long value) {
    return edit().putLong(key, value).commit();
  }

  public interface KeyChangeCallback {
    void onKeyChanged(PreferenceKey<?> key);
  }

  // Carries only the key string; the type parameter is not checked against the stored value.
  public static final class PreferenceKey<T> {
    private String key;

    public PreferenceKey(String key) {
      this.key = key;
    }

    public final String getKey() {
      return key;
    }
  }

  // Adapts the store's change events to KeyChangeCallback by wrapping the changed key name in a
  // new PreferenceKey each time.
  private static final class KeyChangeListener implements OnSharedPreferenceChangeListener {

    private KeyChangeCallback callback;
    public KeyChangeListener(KeyChangeCallback callback) {
      this.callback = callback;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      callback.onKeyChanged(new PreferenceKey(key));
    }
  }

  public interface DefaultsCallback {
    void onDefaultsLoaded(Map<String, Object> map);
  }
}
