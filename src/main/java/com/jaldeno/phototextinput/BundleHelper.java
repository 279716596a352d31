package com.jaldeno.phototextinput;

import android.os.Bundle;

/**
 * Reads a saved value, or the given default when the bundle lacks it.
 */
class BundleHelper {
    static boolean get(Bundle bundle, String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    static String get(Bundle bundle, String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    static void put(Bundle bundle, String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    static void put(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
    }
}
