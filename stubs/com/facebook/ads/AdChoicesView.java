/* Stand-in for the Facebook Audience Network SDK, which is not served here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain grey mark in place of the AdChoices icon. */
public class AdChoicesView extends View {
	public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}
}
