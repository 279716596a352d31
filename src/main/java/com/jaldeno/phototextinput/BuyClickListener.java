/*
 * Handles the yes button of the purchase dialog. It opens LanguageDataActivity with a
 * "start_purchase" extra holding the product id that LanguageManager derives from the language
 * name.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class BuyClickListener implements DialogInterface.OnClickListener {
    
    final ActivityResultHandler owner;
    final String language;

    BuyClickListener(ActivityResultHandler owner, String language) {
        this.owner = owner;
        this.language = language;
    }

    /**
     * Handles "YES" button click, opens purchase activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("***", "yes");
        // The intent is built with the application context, but the owner's activity starts it.
        Intent intent = new Intent(owner.activity.getApplicationContext(), LanguageDataActivity.class);
        intent.putExtra("start_purchase", LanguageManager.getProductId(language));
        owner.activity.startActivity(intent);
    }
}
