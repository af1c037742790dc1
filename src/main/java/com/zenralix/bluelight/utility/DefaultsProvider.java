package com.zenralix.bluelight.utility;

import java.util.Map;

/**
 * Supplies the default value for each preference key from SPConstant through
 * ConfigPreferences.DefaultsCallback. onDefaultsLoaded only puts entries into the map it is given.
 * Each default's boxed type is what the map holds: counts and timestamps such as SHOW_HOME_COUNT
 * and the *_TIME keys are Long, while INTERVAL_PAGEID, the colour values, the mode types and
 * BTN_SAVE_CLICK_COUNT are Integer. NEW_USER_START_TIME and VERSION_CODE get no entry here.
 */
public final class DefaultsProvider {

    public static final class DefaultValuesFiller implements ConfigPreferences.DefaultsCallback {

        @Override
        public final void onDefaultsLoaded(Map<String, Object> defaultsMap) {
            // Empty strings rather than null give these string keys a non-null default.
            defaultsMap.put(SPConstant.AD_CHANNEL_NET_WORK, "");
            defaultsMap.put(SPConstant.AD_CHANNEL_CAMPAIGN, "");
            defaultsMap.put(SPConstant.AD_CHANNEL_AD_GROUP, "");
            defaultsMap.put(SPConstant.AD_POLICY_JSON, "");
            defaultsMap.put(SPConstant.HAS_LOG_APPS_FLYER_ATTRIBUTION, false);
            defaultsMap.put(SPConstant.SHOW_HOME_COUNT, 0L);
            defaultsMap.put(SPConstant.HAS_SHOW_RATING, false);
            defaultsMap.put(SPConstant.SHOW_HOME_PAGE_AD, true);
            // The one key here whose default is null; all the others get non-null values.
            defaultsMap.put(SPConstant.INSTALLED_OPEN_APP, null);
            defaultsMap.put(SPConstant.INSET_ACTIVITY_DESTROY_TIME, 0L);
            defaultsMap.put(SPConstant.APPLY_THEME_SUCCESS, false);
            defaultsMap.put(SPConstant.HAS_INSTALLED_PS_RECORD, false);
            defaultsMap.put(SPConstant.LAST_LOAD_HOME_AD_TIME, 0L);
            defaultsMap.put(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME, 0L);
            defaultsMap.put(SPConstant.PLACEMENT_NATIVE_LAST_SHOW_TIME, 0L);
            defaultsMap.put(SPConstant.PLACEMENT_QUIT_APP_LAST_SHOW_TIME, 0L);
            defaultsMap.put(SPConstant.PLACEMENT_SPLASH_LAST_SHOW_TIME, 0L);
            defaultsMap.put(SPConstant.INTERVAL_PAGEID_LAST_SHOW_TIME, 0L);
            // An Integer 0, unlike the Long 0L of the time key just above it.
            defaultsMap.put(SPConstant.INTERVAL_PAGEID, 0);
            defaultsMap.put(SPConstant.IS_FIRST_LAUNCH, true);
            defaultsMap.put(SPConstant.IS_OPEN_PAUSE, false);
            defaultsMap.put(SPConstant.COLOR_DIM_CUSTOM, 30);
            defaultsMap.put(SPConstant.COLOR_TEMPERATURE_CUSTOM, 4000);
            // Both mode type keys start at the same value, 4.
            defaultsMap.put(SPConstant.BLUE_LIGHT_MODE_TYPE, 4);
            defaultsMap.put(SPConstant.BLUE_LIGHT_MODE_TYPE_TEMP, 4);
            defaultsMap.put(SPConstant.IS_SETTINGS_PAGE_TO_GUIDE, false);
            defaultsMap.put(SPConstant.IS_OPEN_LOCK, false);
            defaultsMap.put(SPConstant.BTN_SAVE_CLICK_COUNT, 0);


        }
    }
}
