/*
 * Answers the banner's load callbacks by swapping which view is visible: the banner
 * (fallback.owner.adView) or the fallback picture (fallback.fallbackImage). Both references must
 * be set before the ad SDK calls back. The other three callbacks do nothing.
 */
package com.jaldeno.phototextinput;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * onReceiveAd shows the banner and hides the image. onFailedToReceiveAd does the reverse.
 */
class AdListenerImpl implements AdListener {
	final AdFallbackView fallback;
	
	AdListenerImpl(AdFallbackView fallback) {
		this.fallback = fallback;
	}
	
	@Override
	public void onReceiveAd(Ad ad) {
		fallback.owner.adView.setVisibility(View.VISIBLE);
		fallback.fallbackImage.setVisibility(View.GONE);
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		fallback.fallbackImage.setVisibility(View.VISIBLE);
		fallback.owner.adView.setVisibility(View.GONE);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}
}
