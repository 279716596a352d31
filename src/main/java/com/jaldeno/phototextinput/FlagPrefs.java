package com.jaldeno.phototextinput;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/// Special preferences wrapper, uses persistent private storage to store access to a flag.
class FlagPrefs {

    private SharedPreferences prefs;
    /**
     * A single shared instance, created on the first init() call.
     */
    private static FlagPrefs instance = null;
    private Context appContext;

    private FlagPrefs(Context context) {
        appContext = context.getApplicationContext();
        prefs = getPrefs(appContext);
    }

    private static SharedPreferences getPrefs(Context context){
        // On API 11 and up, MODE_MULTI_PROCESS makes the file reread across processes. Older
        // levels use MODE_PRIVATE.
        return context.getSharedPreferences("peKJIaMa", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
            android.content.Context.MODE_MULTI_PROCESS : android.content.Context.MODE_PRIVATE);
    }

    // Prepares object to work...
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FlagPrefs(context);
        }
    }

    /**
     * Requires init() first, since it uses the shared instance. commit() writes synchronously.
     */
    public static void setFlag(boolean on) {
        instance.prefs.edit().putBoolean("pek", on).commit();
    }

    public static boolean getFlag() {
        // Reads false until the flag has been stored.
        return instance.prefs.getBoolean("pek", false);
    }

    // static shortcut to check the value of the flag.
    public static boolean isFlagSet(Context context){
        init(context);
        return getFlag();
    }
}
