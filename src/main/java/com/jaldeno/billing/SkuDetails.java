/*
 * Holds one product's details parsed from a JSON string, with the raw JSON and the purchase data
 * kept beside them. optString returns an empty string for absent keys, so missing fields become ""
 * rather than null, and malformed JSON makes the constructor throw JSONException.
 */
package com.jaldeno.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String type;
    String price;
    String title;
    String description;

    String json;
    String purchaseData;

    public SkuDetails(String purchaseData, String json) throws JSONException {
        this.purchaseData = purchaseData;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
