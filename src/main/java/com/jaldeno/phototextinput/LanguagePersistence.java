/*
 * Stores and reads the user's chosen OCR language under one fixed key in the app's default
 * SharedPreferences. The preferences are looked up through the host's context on every call.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LanguagePersistence {
    final PhotoTextController host;
    private final String preferenceKey;

    LanguagePersistence(PhotoTextController host) {
        this.host = host;
        preferenceKey = "com.jaldeno.phototextinput.PhotoTextMixinImpl.LanguageChoicePersistenceAspect.LANG";
    }

    /**
     * Returns the saved language, or null if none was saved.
     */
    public String loadLanguage() {
        return getPreferences(host.context).getString(preferenceKey, null);
    }

    public String saveLanguage(String newLang) {
        // commit writes synchronously before returning, and the argument is handed back so the
        // caller can keep using it.
        getPreferences(host.context).edit().putString(preferenceKey, newLang).commit();
        return newLang;
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
