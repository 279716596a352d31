package com.jaldeno.phototextinput;

import android.view.View;

/**
 * A tap on the house ad opens the languages screen, where Ad-Free Mode is sold.
 */
class FallbackClickListener implements View.OnClickListener {
    final AdFallbackView fallback;

    FallbackClickListener(AdFallbackView fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onClick(View view) {
        fallback.owner.activity.onSettings(view);
    }
}
