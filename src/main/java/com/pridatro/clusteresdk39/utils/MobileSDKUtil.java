package com.pridatro.clusteresdk39.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context for the utilities that are called without one.
 */
public class MobileSDKUtil {

    private static Context context;

    public static void initUtils(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
