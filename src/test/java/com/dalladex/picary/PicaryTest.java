/*
 * Drives the app's screens under Robolectric. The path runs from the launcher's pick, through
 * SecondActivity's editor round trip, to ShareActivity's display, gallery save, wallpaper, share
 * buttons, ads and back navigation. Each test builds activities with Robolectric, reads what they
 * started through shadows, and hands results back with receiveResult to move the flow on. The
 * @Before step writes a fresh picture and clears process-wide statics: the ad slots on
 * MyApplicationClass and the LocalBroadcastManager singleton. The ad objects post their load
 * callbacks to the main looper, so tests that inspect ads call idle() first.
 */
package com.dalladex.picary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.android.feather.sdk.FeatherActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicaryTest {
	/**
	 * This is the application Robolectric built for the test; the first test checks it is a
	 * MyApplicationClass, whose static ad slots the other tests read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Absolute path of the PNG written by picture(), rewritten before every test.
	 */
	private String picture;

	/**
	 * These statics outlive any one activity, so each test starts with empty ad slots. Nulling
	 * mInstance makes getInstance build a new broadcast manager, so receivers registered by
	 * earlier tests' activities never get this test's broadcasts.
	 */
	@Before
	public void clearProcessStateAndMakeAPicture() throws Exception {
		picture = picture();
		MyApplicationClass.interstitialAd_facebook = null;
		MyApplicationClass.interstitialAd_admob = null;
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** A 3x2 red PNG in the app's cache folder. */
	private String picture() throws Exception {
		// The same file name is used each time, so every test overwrites the previous test's
		// picture.
		File file = new File(app.getCacheDir(), "picked.png");
		// The picture is 3 wide and 2 high so that later checks can tell width from height on the
		// shown, saved and wallpaper copies.
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value, so the bytes decode back to the same
			// 3x2 red pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/**
	 * setup() runs create, start, resume and visible. The path goes in the "imageToShare-uri"
	 * extra, the same key SecondActivity uses when it opens this screen.
	 */
	private ShareActivity share(String path) {
		return Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("imageToShare-uri", path)).setup().get();
	}

	/**
	 * The first view whose text contains word, matched without regard to case, is clicked; if none
	 * matches, get(0) throws IndexOutOfBoundsException and fails the test.
	 */
	private static void click(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Registering the component and its filter with the shadow package manager makes intent
	 * resolution by the code under test find it, as if that app were installed.
	 */
	private void install(ComponentName activity, IntentFilter filter) throws Exception {
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	/**
	 * Runs every task queued on the main looper, where the ad objects deliver their load callbacks
	 * and the broadcast manager delivers broadcasts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherHandsThePickedPictureOnOrFinishes() {
		assertTrue(app instanceof MyApplicationClass);
		ImageSelectionClass launcher = Robolectric.buildActivity(ImageSelectionClass.class).setup().get();
		// setup() ran onCreate, which queued the ACTION_PICK request read back here.
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		Intent edit = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("file:///sdcard/a.png", edit.getStringExtra("image_Uri"));

		// A fresh launcher is used for the cancel path so it has not already started
		// SecondActivity.
		ImageSelectionClass cancelled = Robolectric.buildActivity(ImageSelectionClass.class).setup().get();
		shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void editorResultOpensTheShareScreen() throws Exception {
		Intent picked = new Intent().putExtra("image_Uri", Uri.fromFile(new File(picture)).toString());
		ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class, picked).setup();
		// SecondActivity starts the editor for result with request code 1 as soon as it is set up.
		IntentForResult edit = shadowOf(second.get()).getNextStartedActivityForResult();
		assertEquals(FeatherActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.requestCode);

		SecondActivity cancelled = Robolectric.buildActivity(SecondActivity.class, picked).setup().get();
		// The pending editor request is drained first so the null check below sees only what the
		// cancel caused.
		shadowOf(cancelled).getNextStartedActivityForResult();
		shadowOf(cancelled).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(cancelled).getNextStartedActivityForResult());
		assertTrue(cancelled.isFinishing());

		// Running the editor copies the picture's bytes to a new file in app storage and returns
		// that file's plain path as result data, which is handed unchanged to SecondActivity.
		FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, edit.intent).setup().get();
		shadowOf(second.get()).receiveResult(edit.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		Intent shareIntent = shadowOf(second.get()).getNextStartedActivityForResult().intent;
		assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
		// The extra holds a plain file path, not a URI, so it is opened directly with File.
		File edited = new File(shareIntent.getStringExtra("imageToShare-uri"));
		// The editor copies without changing bytes, so equality shows that SecondActivity
		// forwarded the editor's output path and not some other file.
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(edited.toPath()));
		second.pause().stop();
		assertTrue(second.get().isFinishing());
	}

	@Test
	public void shareScreenShowsAndSavesThePicture() throws Exception {
		ShareActivity activity = share(picture);
		ImageView image = activity.findViewById(R.id.shareimageview);
		// Width 3 shows that the decoded picture, not a placeholder, sits in the image view.
		assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// A single MediaStore insert means the gallery copy is saved once while the screen is set
		// up.
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals("Picary", values.getAsString(MediaStore.Images.ImageColumns.TITLE));
		File saved = new File(values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Picary"), saved.getParentFile());
		assertTrue(saved.getName().matches("Picary_\\d{1,3}\\.png"));
		assertEquals(2, BitmapFactory.decodeFile(saved.getPath()).getHeight());

		// With every random name taken, the next copy gets a new name and overwrites none.
		for (int n = 0; n < 1000; n++) {
			// Picary_0 through Picary_999 are all thousand names the pattern above allows,
			// including the first copy, which createNewFile leaves untouched.
			new File(saved.getParentFile(), "Picary_" + n + ".png").createNewFile();
		}
		share(picture);
		// 1001 entries are the thousand numbered files plus one new file; writing over an existing
		// name would leave the count at 1000.
		assertEquals(1001, saved.getParentFile().list().length);
	}

	/** The real BitmapFactory returns null for a null stream; Robolectric's legacy shadow throws. */
	@Implements(BitmapFactory.class)
	public static class NullStreamBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream stream) {
			// A real stream is passed on to the shadow's three-argument decode with no padding or
			// options.
			return stream == null ? null : ShadowBitmapFactory.decodeStream(stream, null, null);
		}
	}

	@Test
	@Config(shadows = NullStreamBitmapFactory.class)
	public void unreadablePictureSavesNothingAndLeavesWallpaperUnwired() {
		// The file is missing, so decoding sees a null stream; with the shadow above this gives a
		// null bitmap instead of an exception, and setup can finish.
		ShareActivity activity = share("/no/such/picture.png");
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
		// No click listener means the wallpaper button is wired only after a bitmap was decoded.
		assertFalse(activity.findViewById(R.id.wallpaper).hasOnClickListeners());
	}

	@Test
	public void wallpaperButtonSetsThePicture() throws Exception {
		share(picture).findViewById(R.id.wallpaper).performClick();
		// The shadow WallpaperManager keeps the bitmap set for the system flag, so width 3 shows
		// that the shared picture was used.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(3, wallpaper.getWidth());
		assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareButtonOffersThePictureToAnyApp() throws Exception {
		ShareActivity activity = share(picture);
		click(activity, "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Picary", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The inner send intent travels as the chooser's EXTRA_INTENT parcelable and is unpacked
		// before its own action, type and stream are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(picture)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void facebookButtonStartsAnInstalledFacebookSharer() throws Exception {
		ShareActivity activity = share(picture);
		click(activity, "Facebook");
		// With no installed activity from that package able to take the send, the click starts
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity");
		// An ACTION_SEND filter for image/png is enough for the button to address that exact
		// component.
		install(facebook, new IntentFilter(Intent.ACTION_SEND, "image/png"));
		click(activity, "Facebook");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(facebook, started.getComponent());
		assertEquals(Uri.fromFile(new File(picture)), started.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void instagramButtonSharesOrOpensTheStore() throws Exception {
		ShareActivity activity = share(picture);
		click(activity, "Instagram");
		// When the app is not installed, the click opens its store page through a market URI
		// instead.
		assertEquals(Uri.parse("market://details?id=com.instagram.android"),
				shadowOf(activity).getNextStartedActivity().getData());

		ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
		// The app counts as installed once its package has a launcher activity; the share intent
		// is then addressed by package rather than by component.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		install(instagram, launcher);
		click(activity, "Instagram");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals("com.instagram.android", started.getPackage());
		assertEquals(Uri.fromFile(new File(picture)), started.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void loadedAdsFillTheScreenAndTheSlots() throws Exception {
		ShareActivity activity = share(picture);
		// Native and interstitial loads are both posted to the main looper, so no slot or
		// container is filled until it runs.
		idle();
		ViewGroup container = activity.findViewById(R.id.native_ad_container);
		assertEquals(1, container.getChildCount());
		assertEquals("Sample ad", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
		assertTrue(activity.isAdShown);
		assertTrue(MyApplicationClass.interstitialAd_facebook.isAdLoaded());
		assertTrue(MyApplicationClass.interstitialAd_admob.isLoaded());
	}

	@Test
	public void failedInterstitialLoadsStartAgainOnTheNextScreen() throws Exception {
		share(picture);
		com.facebook.ads.InterstitialAd facebook = MyApplicationClass.interstitialAd_facebook;
		InterstitialAd admob = MyApplicationClass.interstitialAd_admob;
		// The networks report a failed load, as they do with no connection.
		ReflectionHelpers.<InterstitialAdListener>getField(facebook, "listener").onError(facebook, new AdError());
		// Each listener is read from its private field by reflection so the failure callbacks can
		// be fired by hand.
		ReflectionHelpers.<AdListener>getField(admob, "listener").onAdFailedToLoad(0);
		// A new share screen must replace ads whose load failed, so both slots must now hold
		// different objects.
		share(picture);
		assertNotSame(facebook, MyApplicationClass.interstitialAd_facebook);
		assertNotSame(admob, MyApplicationClass.interstitialAd_admob);
	}

	@Test
	public void oneInterstitialShowsPerScreenFacebookFirst() throws Exception {
		// Arrays let the anonymous subclasses below share state with the test: loaded[0] answers
		// both readiness checks, and shown counts show() calls, index 0 for the Facebook ad and 1
		// for the other.
		final boolean[] loaded = {false};
		final int[] shown = {0, 0};
		// Overriding isAdLoaded and show lets the test decide when the ad counts as loaded and
		// count displays, with no load ever posted.
		MyApplicationClass.interstitialAd_facebook = new com.facebook.ads.InterstitialAd(app, "") {
			@Override
			public boolean isAdLoaded() {
				return loaded[0];
			}

			@Override
			public void show() {
				shown[0]++;
			}
		};
		MyApplicationClass.interstitialAd_admob = new InterstitialAd(app) {
			@Override
			public boolean isLoaded() {
				return loaded[0];
			}

			@Override
			public void show() {
				shown[1]++;
			}
		};
		// Both ads report not loaded while the screen is created, so nothing can show before the
		// broadcasts.
		ShareActivity activity = share(picture);
		loaded[0] = true;
		Intent adLoaded = new Intent("AdLoadedNotification_share").putExtra("adLoaded", true);
		// With both ads ready, two ad-loaded broadcasts must still lead to just one display, and
		// the Facebook ad is the one chosen.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(adLoaded);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(adLoaded);
		// LocalBroadcastManager queues sendBroadcast deliveries on the main looper, so receivers
		// run only once it is idled.
		idle();
		assertArrayEquals(new int[] {1, 0}, shown);
		// A further broadcast after a display still shows nothing more, so at most one
		// interstitial appears per screen.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(adLoaded);
		idle();
		assertArrayEquals(new int[] {1, 0}, shown);
	}

	@Test
	public void backOpensThePickerAgain() throws Exception {
		ShareActivity activity = share(picture);
		// Pressing back must start the launcher again so a new picture can be picked.
		activity.onBackPressed();
		assertEquals(ImageSelectionClass.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
