/*
 * Shows an edited image whose location arrives as the "imageToShare-uri" extra. It lets the user
 * set the image as wallpaper, share it through a chooser, to a Facebook activity or to Instagram,
 * and it saves a PNG copy that is registered with the media store. Ads come from two paths: a
 * native ad is loaded into this screen, and interstitials are kept in the static slots of
 * MyApplicationClass so that they outlive the activity. The loaders fill those slots and send an
 * "AdLoadedNotification_share" local broadcast. The receiver then retries the show until one
 * interstitial has been displayed. Back leads to ImageSelectionClass.
 */
package com.dalladex.picary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class ShareActivity extends Activity {
	/**
	 * Decoded once in onCreate; both the wallpaper click and saveBitmap use this same object.
	 */
	Bitmap imageBitmap;
	private NativeAd nativeAd;
	private LinearLayout nativeAdContainer;
	private LinearLayout adView;
	private AdChoicesView adChoicesView;
	InterstitialAd mInterstitialAd;
	/**
	 * Set once an interstitial is shown. The receiver checks it, so a later load broadcast shows
	 * no second ad on this screen.
	 */
	boolean isAdShown=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On these older versions the fullscreen flag is set before setContentView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.sharelayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Runs before the receiver is registered. If a slot already holds a loaded ad, it is shown
		// here and the receiver is still registered just after; isAdShown then blocks a second
		// show. If a slot is empty, this call starts a load whose broadcast the receiver below
		// will catch.
		showFullscreenAd_Share();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
			      new IntentFilter("AdLoadedNotification_share"));
	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ImageView image = findViewById(R.id.shareimageview);
		ImageButton wallpaper= findViewById(R.id.wallpaper);
		
		showNativeAd();
		
		// The extra is required here; every sharing method below reads it again from the launching
		// intent.
		Uri imageuri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
		image.setImageURI(imageuri);
		
		// The stream for decoding is opened from a file: URI built by prefixing the extra's text.
		Uri imgUri = Uri.parse("file://"
				+ getIntent().getExtras().getString("imageToShare-uri"));
		
		InputStream inputStream= null;
		// A FileNotFoundException is only logged. inputStream stays null, decodeStream then gives
		// no bitmap, and saveBitmap skips a null bitmap.
		try {
			inputStream = getContentResolver().openInputStream(imgUri);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			System.out.println("#####"+e.getMessage());
		}
		
	
		imageBitmap= BitmapFactory.decodeStream(inputStream);
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
				
		// The wallpaper button gets its listener only when the stream opened. Otherwise this code
		// leaves the button without one.
		if(inputStream!=null)
		{
			wallpaper.setOnClickListener(new View.OnClickListener() {
				
				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				public void onClick(View v) {
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
					try {
						// An IOException from setBitmap is only logged, so the toast appears only
						// on success.
						wallpaperManager.setBitmap(imageBitmap);
						Toast.makeText(getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
					
						e.printStackTrace();
					}
				}
				
			});
		}
		
		// Runs on every creation, including re-creation, so each one can add another numbered
		// copy.
		saveBitmap(imageBitmap);
	}

	/**
	 * Treats the extra as a plain file path and sends a file: URI for it through the system
	 * chooser.
	 */
	public void shareImge(View v) {
		
		Intent share = new Intent(Intent.ACTION_SEND);
		String imagePath = getIntent().getStringExtra("imageToShare-uri");
		File file = new File(imagePath);

		Uri bmpUri = Uri.fromFile(file);

		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);
		share.putExtra(Intent.EXTRA_TEXT, "Picary");
		share.putExtra(Intent.EXTRA_SUBJECT, "Picary Photo Editor");
		// This second EXTRA_TEXT put replaces the "Picary" text above, so the link is the text
		// that is sent.
		share.putExtra(
				Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/com.dalladex.com.dalladex.picary");
		// setFlags clears any earlier flags first; addFlags then adds the write grant next to the
		// read grant.
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "Picary"));
	}

	// facebook
	public void Facebook(View v) {
		
		// Built as text and then retyped to image/png at 265. The activity query below resolves
		// against image/png.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, "Picary");
		shareIntent
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/com.dalladex.com.dalladex.picary");
		shareIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, "Created by Picary App");
		shareIntent.setType("image/png");
		// Installs a VM policy from a builder with no detections set, replacing the current
		// policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			builder.detectFileUriExposure();
		}

		String imagePath = getIntent().getStringExtra("imageToShare-uri");
		File file = new File(imagePath );
		Uri bmpUri = Uri.fromFile(file);

		shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri); // Uri of the image
															// saved in the
															// phone.

		List<ResolveInfo> resInfos = getApplicationContext()
				.getPackageManager().queryIntentActivities(shareIntent, 0);
		// The first resolved activity whose class name contains "facebook" is started. If none
		// matches, nothing happens.
		for (ResolveInfo resInfo : resInfos) {
			if (resInfo.activityInfo.name.contains("facebook")) {
				ActivityInfo activity = resInfo.activityInfo;
				ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				// Setting the component sends the intent to the matched activity alone. The
				// new-task flags start it in its own task.
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				startActivity(shareIntent);
				break;
			}
		}
	}

	// instagram

	public void Instagram(View view) {

		// getLaunchIntentForPackage returns null when that package isn't installed, which selects
		// the store branch below.
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				"com.instagram.android");
		if (intent != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			String imagePath = getIntent().getStringExtra("imageToShare-uri");
			File file = new File(imagePath);
			Uri bmpUri = Uri.fromFile(file);

			// Setting the package keeps the chooser out and sends the image straight to that app.
			shareIntent.setPackage("com.instagram.android");
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

			shareIntent.setType("image/jpeg");
			startActivity(shareIntent);
		} else {
			// Opens the app's store page through the market: scheme when the app is missing.
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newIntent.setData(Uri
					.parse("market://details?id=com.instagram.android"));
			startActivity(newIntent);
		}
	}

	// saves a copy of the edited image under /Picary with a random name

	public Void saveBitmap(final Bitmap sourceBitmap) {
		System.out.println("Uri" + sourceBitmap);
		// A null bitmap (failed decode) or a recycled one is skipped without writing anything.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

			File fileDirectory = new File(Environment
					.getExternalStorageDirectory() + "/Picary");
			// The mkdirs result is not checked. If the folder can't be made, FileOutputStream
			// throws, the catch returns null, and no row is inserted.
			fileDirectory.mkdirs();

			FileOutputStream out = null;
			// nextInt(1000) yields 0..999, giving names like Picary_42.png. A number already taken
			// moves on to the next free one, so no earlier file is overwritten.
			int randomNumber = new Random().nextInt(1000);
			File file = new File(fileDirectory, String.format(
					"%s_%d.png", "Picary", randomNumber));
			// The counter has no upper bound. For example, if Picary_999.png exists, the loop goes
			// on to Picary_1000.png.
			while (file.exists()) {
				file = new File(fileDirectory, String.format("%s_%d.png", "Picary", ++randomNumber));
			}
			try {

				out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect. A false result
				// from compress ends the method before the media store insert.
				if (!sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					return null;
				}
			} catch (Exception e) {
				return null;
			} finally {

				// Runs on every exit from the try, including both early returns, so the stream is
				// closed in each case.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						
					}
				}
			}
			// This gallery row is inserted only when the write above succeeded.
			final ContentValues values = new ContentValues(3);

			values.put(MediaStore.Images.ImageColumns.TITLE, "Picary");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// The DATA column points the media store row at the absolute path just written, so
			// gallery apps can list the copy.
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		}
		return null;
	}

	private void showNativeAd() {
		
		// A new native ad is created on each onCreate; the field keeps only the latest one.
		nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
		 AdSettings.addTestDevice("cc742521cee537db819db99db54f1033");
		nativeAd.setAdListener(new AdListener() {
			
			@Override
			public void onError(Ad ad, AdError adError) {
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				
				// Callbacks from an older NativeAd instance are ignored, so only the current ad is
				// laid out.
				if (ad != nativeAd) {
					return;
				}
				
				if (nativeAd != null) {
					// Drops any earlier view registration before registerViewForInteraction binds
					// the new view at the end.
					nativeAd.unregisterView();
				}

				nativeAdContainer = findViewById(R.id.native_ad_container);
				LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
				// Inflated with attachToRoot false so that the layout params come from the
				// container, then added by hand on the next line.
				adView = (LinearLayout) inflater.inflate(R.layout.ad_units,nativeAdContainer, false);
				nativeAdContainer.addView(adView);

				ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
				Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				nativeAdTitle.setText(nativeAd.getAdTitle());
				
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

				nativeAdMedia.setNativeAd(nativeAd);
				LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
				// The AdChoices view is created once per activity; later loads keep the first one.
				if (adChoicesView == null) {
					adChoicesView = new AdChoicesView(ShareActivity.this, nativeAd, true);
					adChoicesContainer.addView(adChoicesView, 0);
				}
				// The whole inflated ad view becomes the clickable area.
				nativeAd.registerViewForInteraction(adView);
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				
			}
		});
		// MediaCacheFlag.ALL asks the library to cache the icon and media before onAdLoaded fires.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Get extra data included in the Intent
				boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
				System.out.println("Ad loaded ***********************");
				if(adLoaded)
				{
					if(!isAdShown)
					{
						showFullscreenAd_Share();
					}
				}
			}
		};
		
	/**
	 * The Facebook slot is tried first and AdMob second. Each empty slot starts a load, but the
	 * local variables stay null for this call, so a new load can only be shown through a later
	 * broadcast. The loaders fill the slot at once, so repeated calls don't start a second load
	 * while one is pending.
	 */
	public void showFullscreenAd_Share(){
		System.out.println("isadshowvalue................................................"+ isAdShown);
	
			com.facebook.ads.InterstitialAd facebookInterstitialAd= MyApplicationClass.interstitialAd_facebook;
			if(facebookInterstitialAd==null)
				loadFacebookFullScreenAd();
			InterstitialAd admobInterstitialAd= MyApplicationClass.interstitialAd_admob;
			if(admobInterstitialAd==null)
				loadAdmobFullScreenAd();
			
			if(facebookInterstitialAd!=null && facebookInterstitialAd.isAdLoaded())
			{ 
				
					isAdShown=true;
					// Unregistering on show stops later load broadcasts from reaching this screen.
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
					facebookInterstitialAd.show();
			}
			
		else if(admobInterstitialAd!=null && admobInterstitialAd.isLoaded())
			{
					isAdShown=true;
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
					admobInterstitialAd.show();
		    	
			}
		else
			{
			
					// Nothing was ready; the receiver stays registered so that a later load
					// broadcast can retry.
					isAdShown=false;
					System.out.println("######################################");
					
			}
			
	}

		public void loadAdmobFullScreenAd()
		{
			
			// The ad object is also kept in a field so that the listener can reload and store the
			// same instance.
			mInterstitialAd = new InterstitialAd(this);
			AdSettings.addTestDevice("987d372248a1e6bd5add0ee3206404c5");
			mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			
			
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4c4095117cf70d2cc154e0feeee8f17b") 
				.build();
			mInterstitialAd.loadAd(adRequest);
	
			
			// The listener is set after loadAd has been called on the same object.
			mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener()
			{
				@Override
				public void onAdClosed()
				{
					// After close, the same object reloads so the slot keeps an ad for the next
					// screen.
					super.onAdClosed();
					
					
					AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("4c4095117cf70d2cc154e0feeee8f17b")
					.build();
					mInterstitialAd.loadAd(adRequest);
				}
				@Override
				public void onAdOpened() 
				{
					super.onAdOpened();
					
				}
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					 
					System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
					// Stores the slot again (it was already set at 541) and tells this screen's
					// receiver, if it is still registered, that an ad is ready.
					MyApplicationClass.interstitialAd_admob=mInterstitialAd;
					Intent intent_share = new Intent("AdLoadedNotification_share");
					intent_share.putExtra("adLoaded", true);
					LocalBroadcastManager.getInstance(ShareActivity.this).sendBroadcast(intent_share);
				}
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					super.onAdFailedToLoad(errorCode);
					// Emptying the slot lets the next share screen start a new load.
					MyApplicationClass.interstitialAd_admob=null;
					
				}
			});
			// Filled before loading ends, so showFullscreenAd_Share sees a non-null slot and
			// checks isLoaded instead of starting another load.
			MyApplicationClass.interstitialAd_admob=mInterstitialAd;
				
		}
		
		
		public void loadFacebookFullScreenAd()
		{
			// Final so that the listener callbacks can reload and store this same instance.
			final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
			AdSettings.addTestDevice("987d372248a1e6bd5add0ee3206404c5");
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			interstitialAd.loadAd();
			interstitialAd.setAdListener(new InterstitialAdListener()
			{

				@Override
				public void onInterstitialDisplayed(Ad ad) 
				{
				}
				
				@Override
				public void onAdClicked(Ad ad)
				{
				}

				@Override
				public void onLoggingImpression(Ad ad) 
				{
					
				}

				@Override
				public void onInterstitialDismissed(Ad ad) 
				{
					System.out.println("Dismissed  ^^^^^^^^^^^^^^^");
					// Reloads after dismissal; the slot still holds this instance, and it becomes
					// showable once onAdLoaded fires again.
					interstitialAd.loadAd();
				}

				@Override
				public void onError(Ad ad, AdError adError) 
				{
					// Emptying the slot lets the next share screen start a new load.
					MyApplicationClass.interstitialAd_facebook=null;
				}

				@Override
				public void onAdLoaded(Ad ad) 
				{
					
					System.out.println("ad loaded^^^^^^^^^^^^^^^");
					// Puts the loaded instance back in the slot and broadcasts so that the waiting
					// share screen can show it.
					MyApplicationClass.interstitialAd_facebook=interstitialAd;
					Intent intent_share = new Intent("AdLoadedNotification_share");
					intent_share.putExtra("adLoaded", true);
					LocalBroadcastManager.getInstance(ShareActivity.this).sendBroadcast(intent_share);
				}
			});
			
			// Set right away, so the slot is non-null while loading, as with the AdMob loader.
			MyApplicationClass.interstitialAd_facebook=interstitialAd;
		}
		
		@Override
		protected void onDestroy()
		{
			// Also covers the case where no ad was shown and the receiver is still registered.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
			super.onDestroy();
		}
		
		@Override
		public void onBackPressed() {

			// super is not called; this activity finishes, so the back stack doesn't grow.
			Intent back = new Intent(ShareActivity.this,
					ImageSelectionClass.class);

			// Back leads to the image selection screen instead of the previous entry in the back
			// stack.
			startActivity(back);
			finish();
		}
		
	}
