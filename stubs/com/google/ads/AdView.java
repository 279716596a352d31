/*
 * Stand-in for the ad SDK's banner view. There is no ad network
 * here: a load reports to the listener, after the load call has returned, that no ad came.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad; the answer comes on the main thread, as a network answer would.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    /**
     * Destroys the banner; a pending answer is dropped.
     */
    public void destroy() {
        listener = null;
    }
}
