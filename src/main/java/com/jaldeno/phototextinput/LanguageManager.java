/*
 * Keeps a static map from product id to purchase state, filled from the store's billing service.
 * attach lists the registry's products as TOSELL, then updateOwned turns owned ones to BOUGHT and
 * notifies the single observer. Both attach's work and the recheck in handleActivityResult are
 * posted to the main looper, so in these methods the map is read and written on the main thread. A
 * purchase started by startPurchase comes back through handleActivityResult, which repeats the
 * owned check instead of reading the result intent.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaldeno.billing.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.billing.StoreBilling;

/**
 * Purchase states of the "<code>_ocr" products, as the store's billing service reports them.
 */
class LanguageManager {
    /**
     * Request code passed to startActivityForResult; handleActivityResult returns false for any
     * other code.
     */
    static final int PURCHASE_REQUEST = 1001;

    /**
     * Static, so it outlives the activities; a product absent from it reads as UNKNOWN.
     */
    private static final Map<String, PurchaseState> states = new HashMap<String, PurchaseState>();
    /**
     * One observer at a time: setObserver replaces it, and null silences notifications.
     */
    private static LanguageDataObserver observer;

    /**
     * Asks the store about the registry's products. The store answers later, on the main thread.
     */
    static void attach(LanguageDataActivity activity, LanguageRegistry registry) {
        FlagPrefs.init(activity);
        final List<String> productIds = registry.getOcrLanguageNames();
        // Posted to the main looper, so the store is queried only after attach returns and the
        // current main-thread work has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String json : StoreBilling.getSkuDetails(productIds)) {
                    try {
                        // Keys come from the product ids in the store's JSON, not from productIds,
                        // so a product the store does not return never enters the map.
                        states.put(new SkuDetails(null, json).getProductId(), PurchaseState.TOSELL);
                    } catch (JSONException e) {
                        // A malformed entry is logged and skipped; the remaining entries still
                        // load.
                        Log.e("PhotoText.LM", "bad product details: " + json, e);
                    }
                }
                updateOwned();
            }
        });
    }

    /**
     * Asks the store which products are owned and tells the observer.
     */
    private static void updateOwned() {
        List owned = StoreBilling.getPurchases();
        // Iterates over a copy of the keys, so only products already in the map are updated; owned
        // products that attach did not add are ignored.
        for (String productId : new ArrayList<String>(states.keySet())) {
            states.put(productId, owned.contains(productId) ? PurchaseState.BOUGHT : PurchaseState.TOSELL);
        }
        // Owning the English product sets the flag; nothing here clears it when that product is
        // not owned.
        if (owned.contains(getProductId("eng")))
            FlagPrefs.setFlag(true);
        if (observer != null) {
            // Changed comes before finalized, in this order on every updateOwned run that has an
            // observer.
            observer.onDataChanged();
            observer.onDataFinalized();
        }
    }

    static void setObserver(LanguageDataObserver newObserver) {
        observer = newObserver;
    }

    static PurchaseState getPurchaseState(String productId) {
        PurchaseState state = states.get(productId);
        // A null from the map, e.g. before the store has answered, becomes UNKNOWN.
        return state == null ? PurchaseState.UNKNOWN : state;
    }

    static String getProductId(String language) {
        // e.g. deu becomes deu_ocr.
        return language + "_ocr";
    }

    static void startPurchase(String productId, Activity activity) {
        activity.startActivityForResult(StoreBilling.getBuyIntent(productId), PURCHASE_REQUEST);
    }

    /**
     * The result intent alone proves nothing, so the store is asked again, on the main thread
     * after onResume has set the observer again.
     */
    static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST)
            return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateOwned();
            }
        });
        return true;
    }

    static boolean isLicensed(Context context, String code) {
        // Asks the store directly rather than reading the cached map, so the answer does not
        // depend on attach having run.
        return StoreBilling.getPurchases().contains(getProductId(code));
    }

    static String toLanguageCode(String language) {
        return language;
    }
}
