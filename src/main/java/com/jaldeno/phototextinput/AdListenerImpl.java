package com.jaldeno.phototextinput;

import android.view.View;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.e_2;

/**
 * One callback shows the banner and hides the image. The two-argument one does the reverse.
 */
class AdListenerImpl implements c_2 {
	final AdFallbackView fallback;
	
	AdListenerImpl(AdFallbackView fallback) {
		this.fallback = fallback;
	}
	
	@Override
	public void a(a_2 ad) {
		fallback.owner.adView.setVisibility(View.VISIBLE);
		fallback.fallbackImage.setVisibility(View.GONE);
	}

	@Override
	public void b(a_2 ad) {
	}

	@Override
	public void c(a_2 ad) {
	}

	@Override
	public void a(a_2 ad, e_2 error) {
		fallback.fallbackImage.setVisibility(View.VISIBLE);
		fallback.owner.adView.setVisibility(View.GONE);
	}

	@Override
	public void d(a_2 ad) {
	}
}
