/*
 * Base for status-bar notifications with RemoteViews buttons. Each button is bound to a broadcast
 * PendingIntent carrying ACTION_CLICK and an integer action. A receiver registered on the context
 * turns those broadcasts back into onAction calls, and subclasses decide what each action does.
 * Helpers build activity intents that can start outside an activity and collapse the status bar
 * panel by reflection. Clicks arrive only after registerActionReceiver has been called.
 */
package com.zenralix.bluelight.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import com.zenralix.bluelight.App;

import java.lang.reflect.Method;

/**
 * Base for notifications whose buttons send click broadcasts back to this object.
 */

public abstract class BaseNotification {

    protected Context context;

    NotificationManager notificationManager;

    BaseNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static final String ACTION_CLICK = App.getInstance() + ".action.notification.click";

    /**
     * The click is carried only in the extras; ClickReceiver reads "action" and never reads "id".
     */
    void bindClickIntent(int action, int viewId, RemoteViews remoteViews) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_CLICK);
            intent.putExtra("id", 257);
            intent.putExtra("action", action);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 257,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onAction(final int action);

    /**
     * FLAG_ACTIVITY_NEW_TASK is required whenever the stored context is not an activity, as when a
     * start follows a broadcast.
     */
    final Intent createIntent(Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private final class ClickReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing action extra yields -1, which is passed to onAction unchanged.
            if (intent.getAction().equals(ACTION_CLICK)) {
                int action = intent.getIntExtra("action", -1);
                onAction(action);
            }
        }
    }

    /**
     * Collapses the status bar panel via reflection; the method name differs up to API 16.
     */
    final void collapseStatusBar() {
        try {
            // "statusbar" is looked up by its literal service name, and its collapse method by
            // name. Any missing method or failed call is only logged.
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void registerActionReceiver() {
        // Each call registers another receiver, so calling this twice makes every click run
        // onAction twice.
        ClickReceiver receiver = new ClickReceiver();
        IntentFilter filter = new IntentFilter(ACTION_CLICK);
        context.registerReceiver(receiver, filter);
    }
}
