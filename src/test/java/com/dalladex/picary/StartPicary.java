/*
 * Walks the app's full path in one Robolectric run, with console output at each step. The run
 * begins with the package's launch intent and ends at the share screen. Each activity is built
 * from the exact intent its predecessor started, and the editor's result code and data are fed
 * back to SecondActivity before the share screen is started. The main looper is idled before
 * printing so that posted ad loads have filled the screen.
 */
package com.dalladex.picary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host: mvn -q test -Dtest=StartPicary -Dimage=/path/to/picture.png
 * It answers the launcher's picture request with that file, starts each activity the app asks for,
 * hands each result back, and prints the share screen and the saved copy.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPicary {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Picture request: " + pick);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(System.getProperty("image")))));
		Activity second = start(shadowOf(launcher).getNextStartedActivity());
		Intent edit = shadowOf(second).getNextStartedActivity();
		Activity editor = start(edit);
		shadowOf(second).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Activity share = start(shadowOf(second).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		print(share.findViewById(android.R.id.content), "");
		// The share screen saved its copy into this folder; if the folder were absent, listFiles
		// would return null and the loop would throw.
		for (File saved : new File(Environment.getExternalStorageDirectory(), "Picary").listFiles()) {
			System.out.println("Saved copy: " + saved + " (" + saved.length() + " bytes)");
		}
	}

	/**
	 * Builds the activity class named by the intent's component, passing that same intent so the
	 * activity sees the extras its caller supplied. asSubclass throws ClassCastException if the
	 * class is not an Activity.
	 */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("Starting " + intent.getComponent().getClassName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Prints the view tree depth first, adding two spaces of indent per level, so the layout
	 * nesting shows in the output.
	 */
	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName throws Resources.NotFoundException for an id made at runtime
			// rather than taken from resources.
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		// ImageViews report their content drawable and other views their background, so
		// colour-filled ad views print as ColorDrawable.
		Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		if (image instanceof BitmapDrawable) {
			line += " image " + ((BitmapDrawable) image).getBitmap().getWidth() + "x"
					+ ((BitmapDrawable) image).getBitmap().getHeight();
		} else if (image != null) {
			line += " " + image.getClass().getSimpleName();
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
