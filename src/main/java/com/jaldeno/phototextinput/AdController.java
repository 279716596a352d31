package com.jaldeno.phototextinput;

import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Shows a banner plus a fallback image. Both are skipped when LanguageFlags reports ad-free or
 * FlagPrefs has the flag set.
 */
class AdController {
    private final String adUnitId; // account for Admob ads
    AdView adView;
    final boolean adsEnabled;
    private AdFallbackView fallback;
    final TitleActivity activity;


    AdController(TitleActivity activity) {
        this.activity = activity;
        adsEnabled = ! LanguageFlags.isAdFree();
        adUnitId = "YOUR_ADMOB_PUBLISHER_ID"; // account for Admob ads
        fallback = new AdFallbackView(this);
    }

    // baner
    public void show() {
        // Each call adds a new banner and fallback image to layoutRoot, so call it once per
        // screen.
        if (adsEnabled && !FlagPrefs.isFlagSet(activity)) {
            // Create the adView
            adView = new AdView(activity, AdSize.BANNER, adUnitId);

            // Add the adView to it
            LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutRoot);
            layout.addView(adView);

            adView.setAdListener(fallback.adListener);
            // Initiate a generic request to load it with an ad
            adView.loadAd(new AdRequest());
            fallback.show();
        }
    }

    // пауза
    public void pause() {
        if (adView != null)
            adView.destroy();
        fallback.pause();
    }

    // скрыть окно
    public void hide() {
        // Removes the banner only once the flag is set. Otherwise the banner stays in place.
        if (adView != null && FlagPrefs.isFlagSet(activity)) {
            // Remove the old ad view from layout
            LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutRoot);
            layout.removeView(adView);

            //////// Always clean up ////////
            adView.destroy();

            adView = null;

            fallback.hide();
        }
    }
}
