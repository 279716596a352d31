/*
 * Stand-in for the ad SDK's listener: onReceiveAd when an ad came, onFailedToReceiveAd when none
 * came; the others for the screen and the app being left.
 */
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onLeaveApplication(Ad ad);
}
