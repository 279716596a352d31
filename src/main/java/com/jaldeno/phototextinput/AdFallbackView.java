/*
 * Builds the placeholder picture that sits in the root layout next to the banner. It also owns the
 * ad listener and click listener that the owner wires up. The ad listener later switches
 * visibility between this picture and the banner. Each show call creates and adds a new ImageView.
 */
package com.jaldeno.phototextinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdListener;

// картинка, которая показывается вместо рекламы, пока реклама не загружена
class AdFallbackView {
	ImageView fallbackImage;
	private View.OnClickListener clickListener;
	AdListener adListener;
	final AdController owner;
	
	AdFallbackView(AdController owner) {
		this.owner = owner;
		adListener = new AdListenerImpl(this);
		clickListener = new FallbackClickListener(this);
	}

	public void show() {
		fallbackImage = new ImageView(owner.activity);
		fallbackImage.setImageResource(R.drawable.jaldeno_ad);
		fallbackImage.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		fallbackImage.setOnClickListener(clickListener);

		LinearLayout layout = (LinearLayout) owner.activity.findViewById(R.id.layoutRoot);
		layout.addView(fallbackImage);
	}

	public void pause() {
	}

	/**
	 * show must have run first, because fallbackImage is only assigned there.
	 */
	public void hide() {
		fallbackImage.setVisibility(View.GONE);
	}
}
