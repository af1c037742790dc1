/*
 * Static helpers that turn saved filter settings into FilterService commands and overlay colours.
 * startFilter, pauseFilter and updateNotificationIcon each send FilterService an Intent with a
 * fixed action string. applyFilter picks between the first two from the saved mode type, sending
 * the pause action when it is 0. computeFilterColor maps a temperature and a dim percentage to an
 * ARGB colour, and animateBackground uses it to fade a view's background. Every setting is read
 * from the ConfigPreferences singleton.
 */
package com.zenralix.bluelight.ui.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.utility.ConfigPreferences;

/**
 * 滤镜应用接口
 */
public final class FilterController {

    /**
     * The temperature goes in extra "color" and the dim in "dim". startService starts the service
     * if needed and delivers the Intent to it.
     */
    public static void startFilter(Context context, int colorTemperature, int colorDim) {
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction("com.zenralix.bluelight.action.filter.mode");
        intent.putExtra("dim", colorDim);
        intent.putExtra("color", colorTemperature);
        context.startService(intent);
    }

    public static void pauseFilter(Context context) {
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction("com.zenralix.bluelight.action.filter.mode.tmp.off");
        context.startService(intent);
    }

    public static void updateNotificationIcon(Context context, int blueLightModeType) {
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction("com.zenralix.bluelight.update_notification_icon");
        intent.putExtra("type", blueLightModeType);
        context.startService(intent);
    }

    // Maps the temperature to an RGB tint and the dim percentage to alpha; negative values use the saved custom ones
    public static int computeFilterColor(int colorTemperature, int colorDim) {
        if (colorTemperature < 0) {
            colorTemperature = ConfigPreferences.getInstance().getIntWithDefault("color_temperature_custom");
        }
        // Red stays 255 up to 3500, then falls by 255 for every 3500 above it, floored at 0. For
        // 4000: round(500/3500*255) = round(36.43) = 36, so r = 219.
        int r = colorTemperature <= 3500 ? 255 : Math.max(255 - Math.round((float)(colorTemperature - 3500) / 3500F * 255F), 0);
        // Green rises from 0 at 1000 and hits the 255 cap at 4500. For 4000: round(3000/3500*255)
        // = round(218.57) = 219.
        int g = Math.min(Math.round((float)(colorTemperature - 1000) / 3500F * 255F), 255);
        // Blue takes the same rise that red loses, times 4, capped at 255. For 4000 that is 36*4 =
        // 144; it saturates once the rise reaches 64.
        int b = Math.min(Math.max(Math.round((float)(colorTemperature - 3500) / 3500F * 255F), 0) * 4, 255);
        // The alpha of 255 is replaced below; only the three channels are read back from this
        // colour.
        int filterColor = Color.argb(255, r, g, b);
        if (colorDim < 0) {
            colorDim = ConfigPreferences.getInstance().getIntWithDefault("color_dim_custom");
        }
        // Dim percent becomes alpha, truncated. 60 gives 60*255/100 = 153, and 0 gives a fully
        // transparent colour.
        int a = (int) ((float)colorDim * 255F / 100F);
        return Color.argb(a, Color.red(filterColor), Color.green(filterColor), Color.blue(filterColor));
    }

    public static int getBlueLightMode() {
        return ConfigPreferences.getInstance().getIntWithDefault("blue_light_mode_type");
    }

    public static int getColorTemperature() {
        return ConfigPreferences.getInstance().getIntWithDefault("color_temperature_custom");
    }

    public static int getColorDim() {
        return ConfigPreferences.getInstance().getIntWithDefault("color_dim_custom");
    }

    public static void animateBackground(final View target) {
        int oldColorTemperature = ConfigPreferences.getInstance().getIntWithDefault("color_temperature_custom");
        int oldColorDim = ConfigPreferences.getInstance().getIntWithDefault("color_dim_custom");
        int oldColor;
        int newColor;
        // With mode type 0, a fixed 4000 tint fades from 60% dim to transparent. Otherwise the
        // saved temperature fades from 60% dim to 60% of the saved dim.
        if (ConfigPreferences.getInstance().getInt("blue_light_mode_type", 0) == 0) {
            oldColor = FilterController.computeFilterColor(4000, 60);
            newColor = FilterController.computeFilterColor(4000, 0);
        } else {
            oldColor = FilterController.computeFilterColor(oldColorTemperature, 60);
            // For example, a saved dim of 50 gives (int)(50*0.6f) = 30.
            newColor = FilterController.computeFilterColor(oldColorTemperature, (int) (oldColorDim * 0.6f));
        }
        // ObjectAnimator calls setBackgroundColor on the target with each frame's value.
        // ArgbEvaluator blends each channel separately, because plain interpolation of the packed
        // int would pass through unrelated colours.
        ValueAnimator animator = ObjectAnimator.ofInt(target, "backgroundColor", oldColor, newColor);
        animator.setDuration(1500);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    public static void applyFilter(Context context) {
        // A null context does nothing.
        if (context != null) {
            if (ConfigPreferences.getInstance().getInt("blue_light_mode_type", 0) == 0) {
                pauseFilter(context);
            } else {
                startFilter(context,
                        ConfigPreferences.getInstance().getIntWithDefault("color_temperature_custom"),
                        ConfigPreferences.getInstance().getIntWithDefault("color_dim_custom")
                );
            }
        }
    }
}
