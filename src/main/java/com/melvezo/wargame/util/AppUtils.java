/*
 * Returns the running app's package name from whatever Context the caller passes.
 */
package com.melvezo.wargame.util;

import android.content.Context;

public class AppUtils {
    /**
     * This app's package name.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
