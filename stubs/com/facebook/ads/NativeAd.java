/* Stand-in for the Facebook Audience Network SDK, which is not served here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/** A load always succeeds, reported later on the main looper; its images are solid colours. */
public class NativeAd implements Ad {
	public enum MediaCacheFlag {
		ALL
	}

	public static class Image {
		final int color;

		Image(int color) {
			this.color = color;
		}
	}

	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(MediaCacheFlag flag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded(NativeAd.this);
			}
		});
	}

	public void unregisterView() {
	}

	public String getAdTitle() {
		return "Sample ad";
	}

	public String getAdCallToAction() {
		return "Learn more";
	}

	public Image getAdIcon() {
		return new Image(Color.rgb(255, 152, 0));
	}

	public Image getAdCoverImage() {
		return new Image(Color.rgb(63, 81, 181));
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		imageView.setImageDrawable(new ColorDrawable(image.color));
	}

	public void registerViewForInteraction(View view) {
	}
}
