/*
 * Stand-in for the app store's billing service, which cannot be had here. It offers every asked
 * product and owns none: it answers unpaid. Nothing in it or in the app marks a product owned; only
 * a test's own call to setOwned does.
 */
package store.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StoreBilling {
    public static final String ACTION_PURCHASE = "store.billing.PURCHASE";

    private static final Set<String> owned = new HashSet<String>();

    private StoreBilling() {
    }

    /**
     * Product JSON (productId, type, price, title, description) for each asked id.
     */
    public static synchronized List<String> getSkuDetails(List<String> productIds) {
        List<String> details = new ArrayList<String>();
        for (String id : productIds) {
            try {
                details.add(new JSONObject().put("productId", id).put("type", "inapp")
                        .put("price", "$1.99").put("title", id).put("description", id).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return details;
    }

    public static synchronized List<String> getPurchases() {
        return new ArrayList<String>(owned);
    }

    /**
     * The store's purchase screen for the product.
     */
    public static Intent getBuyIntent(String productId) {
        return new Intent(ACTION_PURCHASE).putExtra("productId", productId);
    }

    public static synchronized void setOwned(String productId, boolean isOwned) {
        if (isOwned)
            owned.add(productId);
        else
            owned.remove(productId);
    }
}
