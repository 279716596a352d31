/*
 * Turns recognition outcomes into an activity result for the calling activity. A result or a
 * cancel sets the result code and finishes the activity. A purchase request shows a dialog whose
 * yes button hands off to BuyClickListener.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

class ActivityResultHandler implements ResultCallback {
    
    final PhotoTextActivity activity;
    
    ActivityResultHandler(PhotoTextActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Passes the resulting text back to the calling activity.
     */
    @Override
    public void onResult(String text, String languageName) {
        // The caller reads the recognised text under "text" and the language under "language".
        // setResult comes before finish so the result is delivered as the activity closes.
        Intent result = new Intent();
        result.putExtra("text", text);
        result.putExtra("language", languageName);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Closes the activity on user cancel.
     */
    @Override
    public void onCancel() {
        Log.d("========", "======== cancelled ==========");
        // RESULT_CANCELED is sent with an intent that carries no extras.
        Intent result = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, result);
        activity.finish();
    }

    /**
     * Shows purchase request and opens purchase screen.
     */
    @Override
    public boolean onPurchaseRequired(String code, String name) {
        // Only the language name reaches the listener; code is not used. The method returns false
        // right after showing the dialog, without waiting for the user's choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        BuyClickListener listener = new BuyClickListener(this, name);
        builder.setMessage(R.string.ready_buy_text)
            .setPositiveButton(R.string.ready_buy_yes, listener)
            .show();
        return false;
    }

}
