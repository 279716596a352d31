/*
 * Decides which installed languages are offered and how each is labelled. filterLanguages logs its
 * input and returns the same set. isRestricted marks a language as demo-only unless LanguageFlags
 * lifts restrictions, the language is eng, or LanguageManager reports a license for its code.
 * isSupported returns false for every language.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

import java.util.Set;

class LanguageFilter {
    final PhotoTextController host;

    LanguageFilter(PhotoTextController host) {
        this.host = host;
    }


    public Set filterLanguages(Set ccLongs) {
        Log.d("PhotoText", "\n\n\n====\nfilterLanguages(" + iterableToString(ccLongs) + ")");
        if (LanguageFlags.isUnrestricted()) {
        }
        return ccLongs;
    }


    public boolean isSupported(String oldCCLong) {
        return false;
    }


    public boolean isRestricted(String lang) {
        // Short-circuits: when restrictions are lifted or the language is eng, no license lookup
        // is made.
        return !LanguageFlags.isUnrestricted() && !"eng".equals(lang) && !LanguageManager.isLicensed(host.context, LanguageManager.toLanguageCode(lang));
    }

    /**
     * Builds a log string with the set's class name on both sides of its items, for example a
     * HashSet of eng gives the class name, then { eng; }, then the class name again.
     */
    private String iterableToString(Iterable set) {
        String className = set.getClass().getName();
        String result = className + "{";
        for (Object item : set) {
            result += " " + item.toString() + ";";
        }
        return result + " }" + className;
    }
}
