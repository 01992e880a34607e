/* Stand-in for the Facebook Audience Network SDK, which is not served here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows the ad's cover image as its solid colour. */
public class MediaView extends View {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		setBackgroundColor(nativeAd.getAdCoverImage().color);
	}
}
