/*
 * Application subclass holding two static interstitial ad slots that ShareActivity fills, reads
 * and empties between screens.
 */
package com.dalladex.picary;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

public class MyApplicationClass extends Application {
	public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
	public static InterstitialAd interstitialAd_admob;
}
