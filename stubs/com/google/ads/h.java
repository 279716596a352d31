/*
 * Stand-in for the ad SDK's banner view, under the name the app uses. There is no ad network
 * here: a load reports to the listener, after the load call has returned, that no ad came.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class h extends View implements a_2 {
    private c_2 listener;

    public h(Activity activity, g size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad; the answer comes on the main thread, as a network answer would.
     */
    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a(h.this, e_2.NO_FILL);
            }
        });
    }

    /**
     * Destroys the banner; a pending answer is dropped.
     */
    public void a() {
        listener = null;
    }
}
