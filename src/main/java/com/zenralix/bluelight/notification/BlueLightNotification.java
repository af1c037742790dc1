/*
 * Builds the ongoing blue-light notification, whose buttons pick a filter type, and handles their
 * clicks. The constructor registers the click receiver. buildNotification inflates the custom
 * layout, highlights the button for the current status and binds five buttons to action codes.
 * onAction maps a clicked code to a light type, logs it with AnalyticsEvents, collapses the status
 * bar and opens HomeActivity with that type. bindClickIntent is overridden so each button gets its
 * own PendingIntent.
 */
package com.zenralix.bluelight.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.ui.HomeActivity;

import java.util.concurrent.TimeUnit;

public final class BlueLightNotification extends BaseNotification {

    public BlueLightNotification(Context context) {
        super(context);
        // This fetches the same system service the base constructor already stored.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registration happens once per instance; a second instance adds a second receiver, so
        // each click would be handled twice.
        registerActionReceiver();
    }

    public final Notification buildNotification(int status) {
        // Ongoing keeps the user from swiping it away, and only-alert-once keeps a rebuilt
        // notification posted under the same id from alerting again. The displayed time is set
        // seven days before now.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context
        ).setOngoing(true).setSmallIcon(R.drawable.ic_stat_notification
        ).setWhen(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        ).setOnlyAlertOnce(true);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_bar);
        // A status of 0 to 4 swaps one button's image for its selected drawable; any other status
        // leaves every button as the layout defines it.
        switch (status) {
            case 0:
                remoteViews.setImageViewResource(R.id.notification_button_color_warm, R.drawable.select_color_warm);
                break;
            case 1:
                remoteViews.setImageViewResource(R.id.notification_button_color_candlelight,
                        R.drawable.select_color_candlelight);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.notification_button_color_day,
                        R.drawable.select_color_day);
                break;
            case 3:
                remoteViews.setImageViewResource(R.id.notification_button_color_night,
                        R.drawable.select_color_night);
                break;
            case 4:
                remoteViews.setImageViewResource(R.id.notification_button_color_sunlight,
                        R.drawable.select_color_sunlight);
                break;
            default:
                break;
        }
        // Action codes 0 to 3 and 5 are bound and 4 is never sent, so the five cases in onAction
        // cover every code a button can send.
        bindClickIntent(0, 2131427599, remoteViews);
        bindClickIntent(1, 2131427601, remoteViews);
        bindClickIntent(2, 2131427603, remoteViews);
        bindClickIntent(3, 2131427605, remoteViews);
        bindClickIntent(5, 2131427607, remoteViews);
        return builder.setContent(remoteViews).build();
    }

    @Override
    public final void onAction(int action) {
        // -1 is what ClickReceiver passes when the action extra is missing, and codes from 256 up
        // are ignored too. A code under 256 without a case below still collapses the bar and opens
        // HomeActivity, only without a type extra.
        if (action != -1 && action < 0x100) {
            collapseStatusBar();
            Intent intent = createIntent(HomeActivity.class);
            // Example: the button bound to action 2 sends blue_light_type 3 and logs "Lamp";
            // action 5 sends 0 and logs "Off".
            switch (action) {
                case 0:
                    intent.putExtra("blue_light_type", 1);
                    AnalyticsEvents.trackLightType("Candle");
                    break;
                case 1:
                    intent.putExtra("blue_light_type", 2);
                    AnalyticsEvents.trackLightType("Dawn");
                    break;
                case 2:
                    intent.putExtra("blue_light_type", 3);
                    AnalyticsEvents.trackLightType("Lamp");
                    break;
                case 3:
                    intent.putExtra("blue_light_type", 4);
                    AnalyticsEvents.trackLightType("Sunlight");
                    break;
                case 5:
                    intent.putExtra("blue_light_type", 0);
                    AnalyticsEvents.trackLightType("Off");
                    break;
                default:
                    break;
            }
            // createIntent has already added FLAG_ACTIVITY_NEW_TASK, which this start needs
            // because it runs from a broadcast receiver.
            context.startActivity(intent);
        }
    }

    @Override
    public final void bindClickIntent(int action, int viewId, RemoteViews remoteViews) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_CLICK);
            intent.putExtra("id", 257);
            intent.putExtra("action", action);
            // Using the action as request code keeps the five PendingIntents distinct. Android
            // ignores extras when matching PendingIntents, so with one shared code
            // FLAG_UPDATE_CURRENT would leave every button sending the last bound action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, action,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
