/*
 * Receives a recognition outcome: text with language, cancellation, or purchase requirement.
 */
package com.jaldeno.phototextinput;

public interface ResultCallback {
    public void onResult(String result, String language);
    public void onCancel();
    public boolean onPurchaseRequired(String language, String langName);
}
