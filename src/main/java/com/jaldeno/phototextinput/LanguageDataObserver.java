package com.jaldeno.phototextinput;

/**
 * Told by LanguageManager when the store's answer changed the language data, and when it is final.
 */
interface LanguageDataObserver {
    void onDataChanged();

    void onDataFinalized();
}
