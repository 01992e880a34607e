/*
 * Stand-in for the image editor SDK's FeatherActivity, which no registry serves. It edits nothing:
 * it copies the picture named by the intent's data to a new file in the app's storage and returns
 * that file's plain path as the result's data.
 */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
			File file = File.createTempFile("edited", ".png", getFilesDir());
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int count; (count = in.read(buffer)) > 0;) {
					out.write(buffer, 0, count);
				}
			}
			Intent result = new Intent().setData(Uri.parse(file.getAbsolutePath()));
			result.putExtra("bitmap-changed", false);
			setResult(RESULT_OK, result);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
