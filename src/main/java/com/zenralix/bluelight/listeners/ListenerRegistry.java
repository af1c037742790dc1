package com.zenralix.bluelight.listeners;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide registry of listeners. App sets it up in the main process and adds its listener;
 * a screen register()s while it is shown and unregister()s when it goes away.
 */
public final class ListenerRegistry {

    public interface Listener {
    }

    private static Context appContext;
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    // Number of screens currently registered
    private static int registrations;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static synchronized void register() {
        registrations++;
    }

    public static synchronized void unregister() {
        registrations--;
    }
}
