/*
 * Only on the Ice Cream Sandwich API levels, 14 and 15, makes the sightWhole view inside the
 * control bar visible. Every other SDK level just logs that the workaround is off.
 */
package com.jaldeno.phototextinput;

import android.os.Build;
import android.util.Log;
import android.view.View;

class ViewfinderWorkaround {
    final PhotoTextController controller;

    ViewfinderWorkaround(PhotoTextController controller) {
        this.controller = controller;
    }

    void setupWorkaround(final View controlBar) {
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                // On these levels controlBar must contain R.id.sightWhole, or findViewById returns
                // null.
                controlBar.findViewById(R.id.sightWhole).setVisibility(View.VISIBLE);
                Log.d("PhotoText", "~~~ viewfinder bug workaround enabled");
                break;
            default:
                Log.d("PhotoText", "~~~ viewfinder bug workaround disabled");
                break;
        }
    }
}
