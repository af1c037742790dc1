/*
 * Runs the main page of a lock screen, which shows the clock, the date, the battery level and
 * charging status, a menu and one native ad. Time and power broadcasts reach an inner receiver,
 * which passes each action string to a main-thread Handler that refreshes the views. Time strings
 * are formatted on a short-lived worker thread and sent back through the same Handler. createView
 * asks AdManager for an ad, which arrives in onAdsLoaded. A click on that ad closes the host, and
 * on a secure keyguard the ad is kept in a static weak reference so a process-wide USER_PRESENT
 * receiver can open its link after unlock.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.NativeAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zenralix.bluelight.App;
import com.zenralix.bluelight.ads.AdManager;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.model.TextWindow;
import com.zenralix.bluelight.ui.SettingsActivity;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.ui.widgets.OnItemClickListener;
import com.zenralix.bluelight.ui.widgets.PopupWindowFactory;
import com.zenralix.bluelight.utility.BatteryUtils;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.UiUtils;
import com.taltevel.ads.AdClickListener;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.AdsListener;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.formats.VNativeAdView;
import com.taltevel.reflect.FieldUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click listener for the menu button and as both load and click listener for AdManager's
 * secondary ad slot, which createView registers.
 */
public final class LockScreenMainPage extends LockScreenPage implements View.OnClickListener, AdClickListener, AdsListener {
    /**
     * Static so it outlives this page, since an ad click closes the host before the user unlocks.
     * UserPresentReceiver reads it once and then clears it.
     */
    private static WeakReference<NativeAd> nativeAdRef;
    /**
     * Created and registered at most once per process, on the App instance, because of the null
     * check in onCreate. onDestroy does not unregister it.
     */
    private static BroadcastReceiver userPresentReceiver;
    protected TextView dateView;
    protected TextView statusView;
    protected TextView timeView;
    private FrameLayout adContainer;
    private TextView batteryView;
    private AdInstance nativeAd;
    /**
     * Image loads to cancel in onDestroy before the list is cleared.
     */
    private List<ImageLoader.ImageContainer> imageRequests = new ArrayList();
    private KeyguardManager keyguardManager;
    private ImageView menuButton;
    /**
     * Built on the first menu tap and reused on later taps.
     */
    PopupWindow popupWindow;
    private TimeTickReceiver tickReceiver;
    private ShimmerFrameLayout shimmerLayout;
    private View rootView;
    /**
     * Set to true by the turn-off dialog's key listener when Back is pressed.
     */
    boolean backPressed = false;
    /**
     * Volatile because the worker thread in updateTime writes it and the main thread reads it.
     * While it is true, a further updateTime call starts no second worker.
     */
    private volatile boolean timeUpdating = false;
    /**
     * Set on the first usable batch so later onAdsLoaded calls add no second ad view.
     */
    private boolean adLoaded = false;
    /**
     * Runs on the thread that creates the page. Broadcast messages arrive with what 0 and the
     * action string in obj, and time updates arrive with what 1 and obj "update_time". onDestroy
     * relies on these codes to drop pending messages.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            switch ((String) message.obj) {
                case "android.intent.action.BATTERY_CHANGED":
                    LockScreenMainPage.this.updateBattery();
                    return;
                case "android.intent.action.ACTION_POWER_CONNECTED":
                    try {
                        LockScreenMainPage.this.statusView.setVisibility(View.VISIBLE);
                        LockScreenMainPage.this.batteryView.setVisibility(View.VISIBLE);
                        LockScreenMainPage.this.statusView.setText(LockScreenMainPage.this.getResources().getString(2131034203));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Unplugging hides both the status and the battery text, and updateBattery shows
                // the status again only at 100 percent.
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    LockScreenMainPage.this.statusView.setVisibility(View.GONE);
                    LockScreenMainPage.this.batteryView.setVisibility(View.GONE);
                    return;
                // All three clock-related actions fall through to the same refresh.
                case "android.intent.action.TIMEZONE_CHANGED":
                case "android.intent.action.TIME_TICK":
                case "android.intent.action.TIME_SET":
                    LockScreenMainPage.this.updateTime();
                    return;
                // Sent by updateTime's worker thread. The views are null until createView has run,
                // and then the strings are dropped.
                case "update_time":
                    if (LockScreenMainPage.this.timeView != null && LockScreenMainPage.this.dateView != null) {
                        Bundle data = message.getData();
                        String time = data.getString("time");
                        String date = data.getString("date");
                        LockScreenMainPage.this.timeView.setText(time);
                        LockScreenMainPage.this.dateView.setText(date);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Listens for USER_PRESENT, which is sent once the user has unlocked the device, so the link
     * of an ad clicked behind a secure keyguard can be opened then.
     */
    private static final class UserPresentReceiver extends BroadcastReceiver {
        private UserPresentReceiver() {
        }

        /**
         * Used by onCreate, and delegates to the private constructor.
         */
        UserPresentReceiver(byte type) {
            this();
        }

        public final void onReceive(Context context, Intent intent) {
            // Acts only when an ad clicked on a secure lock screen was recorded in onAdClicked and
            // has not yet been collected. The weak reference lets the ad be reclaimed if the user
            // never unlocks.
            if (!(LockScreenMainPage.nativeAdRef == null || LockScreenMainPage.nativeAdRef.get() == null || !(LockScreenMainPage.nativeAdRef.get() instanceof NativeAd))) {
                NativeAd nativeAd = LockScreenMainPage.nativeAdRef.get();
                try {
                    // Reads the ad's internal click URI by reflection and opens its "link" parameter
                    Uri uri = (Uri) FieldUtils.getFieldFromClassName("com.facebook.ads.internal.adapters.l", "d").get(FieldUtils.getField(nativeAd, "l").get(nativeAd));
                    // Only a Uri whose host is "open_link" and which carries a non-empty "link"
                    // query parameter opens an activity, and any other Uri is ignored. A null Uri
                    // or a failed reflective lookup throws and falls into the catch below.
                    if (TextUtils.equals(uri.getHost(), "open_link")) {
                        String link = uri.getQueryParameter("link");
                        if (!TextUtils.isEmpty(link)) {
                            intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(link));
                            // NEW_TASK is needed because the context given to a receiver is not an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                    uri.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared whether or not the link opened, so a later unlock does not act on the
                // same ad again.
                LockScreenMainPage.nativeAdRef = null;
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach this page's handler. One instance is made per
     * page, registered in onCreate and unregistered in onDestroy.
     */
    private final class TimeTickReceiver extends FilteredReceiver {
        private TimeTickReceiver() {
        }

        TimeTickReceiver(byte type) {
            this();
        }

        /**
         * Supplies the actions this receiver listens for: the three clock actions, battery
         * changes, and power connect and disconnect.
         */
        protected final IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            // Priority only affects ordered broadcasts, where 1000 puts this receiver ahead of
            // receivers with lower priority.
            filter.setPriority(1000);
            return filter;
        }

        public final void onReceive(Context context, Intent intent) {
            // Moves all handling onto the handler's thread by posting the action as obj with what
            // 0. That code also lets onDestroy remove messages still pending.
            if (LockScreenMainPage.this.handler != null) {
                LockScreenMainPage.this.handler.obtainMessage(0, intent.getAction()).sendToTarget();
            }
        }
    }

    public LockScreenMainPage(ScreenHost screenHost) {
        super(screenHost);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page to be created registers the static receiver, and every later page reuses
        // it.
        if (userPresentReceiver == null) {
            userPresentReceiver = new UserPresentReceiver((byte) 0);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            App.getInstance().registerReceiver(userPresentReceiver, intentFilter);
        }
        this.tickReceiver = new TimeTickReceiver((byte) 0);
        this.tickReceiver.register(getContext());
        this.keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Inflates the layout, wires the views and requests an ad. The listeners are set before
     * loadSecondaryAd so that callbacks reach this page, and adContainer exists by the time
     * onAdsLoaded needs it.
     */
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(2130903087, container, false);
        this.menuButton = (ImageView) this.rootView.findViewById(2131427533);
        this.shimmerLayout = (ShimmerFrameLayout) this.rootView.findViewById(2131427541);
        this.adContainer = (FrameLayout) this.rootView.findViewById(2131427544);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.adContainer.getLayoutParams();
        // The same 16 passes through DeviceInfo.dpToPx for both side margins of the ad container.
        layoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 16);
        layoutParams.leftMargin = DeviceInfo.dpToPx(getContext(), 16);
        this.adContainer.setLayoutParams(layoutParams);
        this.batteryView = (TextView) this.rootView.findViewById(2131427539);
        this.timeView = (TextView) this.rootView.findViewById(2131427536);
        this.dateView = (TextView) this.rootView.findViewById(2131427537);
        this.statusView = (TextView) this.rootView.findViewById(2131427538);
        this.menuButton.setOnClickListener(this);
        // Replaces whatever secondary listeners AdManager held, so only the most recently created
        // page receives load and click callbacks.
        AdManager.getInstance().setSecondaryLoadListener(this);
        AdManager.getInstance().setSecondaryAdListener(this);
        AdManager.getInstance().loadSecondaryAd(App.getInstance());
        return this.rootView;
    }

    /**
     * Refreshes the clock and battery each time the page resumes, then restarts the shimmer with a
     * 1000 ms sweep, a 2000 ms pause between sweeps and a base alpha of 0.6.
     */
    public final void onResume() {
        super.onResume();
        updateTime();
        updateBattery();
        if (this.shimmerLayout != null) {
            this.shimmerLayout.setDuration(1000);
            this.shimmerLayout.setRepeatDelay(2000);
            this.shimmerLayout.setBaseAlpha(0.6f);
            this.shimmerLayout.setRepeatMode(-1);
            this.shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            this.shimmerLayout.startShimmerAnimation();
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // Removes both message kinds: code 0 from broadcasts and code 1 from the time worker.
        if (this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
        }
        // Cancels pending image loads so their results do not arrive after the page is gone.
        // Exceptions from a single cancel are ignored so the loop still reaches the rest.
        if (this.imageRequests != null && this.imageRequests.size() > 0) {
            for (ImageLoader.ImageContainer request : this.imageRequests) {
                try {
                    request.cancelRequest();
                } catch (Exception e) {
                }
            }
            this.imageRequests.clear();
        }
        // Unregisters only this page's tick receiver. The static user-present receiver stays
        // registered so it can act on a later unlock.
        getContext().unregisterReceiver(this.tickReceiver);
    }

    /**
     * Sets the initial status line: the charging text if the device is charging, and hidden
     * otherwise. updateBattery then adjusts it further.
     */
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (BatteryUtils.isCharging(App.getInstance().getApplicationContext())) {
            this.statusView.setText(getResources().getString(2131034203));
        } else {
            this.statusView.setVisibility(View.GONE);
        }
        updateTime();
        updateBattery();
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case 2131427533:
                // Builds the two-item menu with action ids 1 and 2 and no icons, once per page.
                if (this.popupWindow == null) {
                    List items = new ArrayList();
                    TextWindow turnOffItem = new TextWindow(getString(2131034212), 1);
                    TextWindow settingsItem = new TextWindow(getString(2131034202), 2);
                    items.add(turnOffItem);
                    items.add(settingsItem);
                    Context context = getContext();
                    OnItemClickListener onItemClickListener = new OnItemClickListener() {
                        // Maps the tapped row back to its TextWindow and switches on its action
                        // id. A null item leaves the popup open.
                        public final void onItemClick(RecyclerView.Adapter adapter, int position) {
                            PopupWindowFactory.PopupAdapter popupAdapter = (PopupWindowFactory.PopupAdapter) adapter;
                            TextWindow item = popupAdapter.getItem(position);
                            if (item != null) {
                                switch (item.getActionId()) {
                                    // Action 1 shows a confirmation dialog. Only its turn-off
                                    // button writes "is_open_lock" as false and closes the host.
                                    case 1:
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenMainPage.this.getContext());
                                        View dialogView = LayoutInflater.from(LockScreenMainPage.this.getContext()).inflate(2130903088, null);
                                        builder.setView(dialogView);
                                        final AlertDialog dialog = builder.create();
                                        TextView turnOffButton = (TextView) dialogView.findViewById(2131427546);
                                        TextView notNowButton = (TextView) dialogView.findViewById(2131427547);
                                        turnOffButton.setOnClickListener(new View.OnClickListener() {
                                            public final void onClick(View v) {
                                                ConfigPreferences.getInstance().setBoolean("is_open_lock", false);
                                                dialog.dismiss();
                                                AnalyticsEvents.trackLockTurnOff();
                                                LockScreenMainPage.this.closeHost();
                                            }
                                        });
                                        notNowButton.setOnClickListener(new View.OnClickListener() {
                                            public final void onClick(View v) {
                                                dialog.dismiss();
                                                AnalyticsEvents.trackLockNotNow();
                                            }
                                        });
                                        // Returns false so Back still closes the dialog as usual.
                                        // The handler only records that Back was pressed.
                                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK && !LockScreenMainPage.this.backPressed) {
                                                    LockScreenMainPage.this.backPressed = true;
                                                }
                                                return false;
                                            }
                                        });
                                        // show can throw BadTokenException when the window token
                                        // is no longer valid. The exception is swallowed, so the
                                        // filter step and the analytics event below still run
                                        // without a visible dialog.
                                        try {
                                            dialog.show();
                                        } catch (WindowManager.BadTokenException e) {
                                        }
                                        // Runs as soon as the dialog is shown, before the user
                                        // picks either button, unless "is_open_pause" is set.
                                        if (!ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
                                            FilterController.applyFilter(LockScreenMainPage.this.getContext());
                                        }
                                        AnalyticsEvents.trackLockMenuTurnOff();
                                        break;
                                    case 2:
                                        // Action 2 starts the settings screen with NEW_TASK,
                                        // closes the host, and reapplies the filter unless it is
                                        // paused.
                                        Intent intent = new Intent(LockScreenMainPage.this.getContext(), SettingsActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        LockScreenMainPage.this.launch(intent);
                                        LockScreenMainPage.this.closeHost();
                                        if (!ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
                                            FilterController.applyFilter(LockScreenMainPage.this.getContext());
                                        }
                                        AnalyticsEvents.trackLockMenuAbout();
                                        break;
                                    default:
                                        break;
                                }
                                // Reached for both known ids and for any other id once the item is
                                // non-null.
                                LockScreenMainPage.this.popupWindow.dismiss();
                            }
                        }
                    };
                    this.popupWindow = PopupWindowFactory.createPopup(context, items, onItemClickListener,
                            PopupWindowFactory.ItemStyle.NO_ICON);
                }
                try {
                    // TOP|RIGHT for right-to-left layouts and TOP|LEFT otherwise, so the popup
                    // mirrors. It is offset 45 px on both axes.
                    if (UiUtils.isRtlLayout(App.getInstance().getApplicationContext())) {
                        this.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 45, 45);
                    } else {
                        this.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 45, 45);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recorded even when showing the popup threw an exception.
                AnalyticsEvents.trackLockMenuClick();
                return;
            default:
                return;
        }
    }

    /**
     * Load errors are ignored, and the ad container simply stays empty.
     */
    public final void onError(AdsException error) {
    }

    /**
     * Reads the ad object from the field set in onAdsLoaded, not from the argument passed in.
     */
    public final void onAdClicked(AdInstance ad) {
        Object adObject = this.nativeAd.getAdObject();
        AnalyticsEvents.trackAdLockClick();
        // Keeps the ad only when it is a NativeAd, its format is not AppInstall, and input is
        // blocked by a secure keyguard, where its link could not open until unlock. In every other
        // case nothing is kept for UserPresentReceiver.
        if ((adObject instanceof NativeAd) && this.nativeAd.getFormat() != AdFormat.AppInstall) {
            if (this.keyguardManager.inKeyguardRestrictedInputMode() && this.keyguardManager.isKeyguardSecure()) {
                nativeAdRef = new WeakReference((NativeAd) adObject);
            }
        }

        // Every ad click closes the host, then reapplies the filter unless "is_open_pause" is set.
        closeHost();
        if (!ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
            FilterController.applyFilter(getContext());
        }
    }

    public final void onAdsLoaded(List<AdInstance> ads) {
        // Uses only the first ad of the first non-empty list. adLoaded is set before inflation, so
        // a failure below still blocks later batches.
        if (ads != null && ads.size() > 0 && !this.adLoaded) {
            this.nativeAd = ads.get(0);

            try {
                this.adLoaded = true;
                ViewGroup adView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(2130903086, null, false);
                LinearLayout adLayout = (LinearLayout) adView.findViewById(2131427516);
                ImageView imageView = (ImageView) adView.findViewById(2131427517);
                ImageView iconView = (ImageView) adView.findViewById(2131427523);
                TextView actionView = (TextView) adView.findViewById(2131427530);
                TextView bodyView = (TextView) adView.findViewById(2131427528);
                TextView titleView = (TextView) adView.findViewById(2131427503);
                LinearLayout ratingGroup = (LinearLayout) adView.findViewById(2131427525);
                adView.findViewById(2131427527);
                TextView labelView = (TextView) adView.findViewById(2131427520);
                adView.findViewById(2131427529);
                VNativeAdView vNativeAdView = new VNativeAdView(getContext());
                // Binds the inflated views to their ad roles (container, title, body, call to
                // action, icon and image) before the ad is attached.
                vNativeAdView.withContainerView(adLayout).withTitleView(titleView).withBodyView(bodyView)
                        .withCtaView(actionView)
                        .withIconView(iconView)
                        .withImageView(imageView);
                vNativeAdView.setNativeAd(this.nativeAd);
                // Hides the rating row and shows the body and label text, whatever the ad
                // provides.
                ratingGroup.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                // Any exception while building the view is swallowed, and the container then stays
                // empty.
                this.adContainer.addView(vNativeAdView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Captures the current time on the calling thread, then formats it on a new worker thread and
     * posts the strings back to the handler.
     */
    private void updateTime() {
        final Date now = new Date();
        // Skipped when there is no context or a worker is still running. A skipped refresh is not
        // retried, so the next broadcast or resume updates the clock.
        if (getContext() != null && !this.timeUpdating) {
            try {
                new Thread() {
                    public final void run() {
                        LockScreenMainPage.this.timeUpdating = true;
                        try {
                            String template;
                            // In 24-hour mode "HH:mm" turns 14:05 into "14:05". Otherwise "hh:mm"
                            // gives "02:05", with no AM/PM marker.
                            if (DateFormat.is24HourFormat(LockScreenMainPage.this.getContext())) {
                                template = "HH:mm";
                            } else {
                                template = "hh:mm";
                            }
                            String time = new SimpleDateFormat(template, Locale.getDefault()).format(now);
                            // The date shows the full weekday name, the day of the month without
                            // padding and the full month name, in the default locale.
                            String date = new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now);
                            Message message = new Message();
                            // Code 1 lets onDestroy remove a pending update.
                            message.what = 1;
                            message.obj = "update_time";
                            Bundle bundle = new Bundle();
                            bundle.putString("time", time);
                            bundle.putString("date", date);
                            message.setData(bundle);
                            if (LockScreenMainPage.this.handler != null) {
                                LockScreenMainPage.this.handler.sendMessage(message);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                        }
                        // Reached after success or a caught failure, so a later updateTime can
                        // start a new worker.
                        LockScreenMainPage.this.timeUpdating = false;
                    }
                }.start();
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Reads the battery level and, while charging, shows it with a smaller percent sign. At 100
     * percent it also switches the status text.
     */
    private void updateBattery() {
        int percent = BatteryUtils.getBatteryLevel(App.getInstance().getApplicationContext());
        SpannableString spannableString = new SpannableString(percent + "%");
        // For 85 the text is "85%", and the span over the last character draws the "%" at 0.7 of
        // the normal size.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), spannableString.length()-1,spannableString.length() , 0);
        // When not charging, the battery text keeps its previous value.
        if (BatteryUtils.isCharging(App.getInstance().getApplicationContext())) {
            this.statusView.setText(getResources().getString(2131034203));
            this.batteryView.setText(spannableString);
        }
        // At 100 percent the status is forced visible and given the second string, whether or not
        // the device is charging. This overrides the charging text set just above.
        if (percent == 100) {
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(getResources().getString(2131034204));
        }
    }

}
