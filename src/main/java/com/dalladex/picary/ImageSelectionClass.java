/*
 * Serves as the entry screen. On creation it asks the system picker for an image from external
 * media. When the pick comes back OK, it starts SecondActivity with the chosen URI as a string
 * extra; any other result finishes it.
 */
package com.dalladex.picary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The launcher: asks the gallery for a picture and hands it to SecondActivity.
 */
public class ImageSelectionClass extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onActivityResult never checks request code 1, so any result delivered here is treated as
		// the pick.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent editIntent = new Intent(this, SecondActivity.class);
			editIntent.putExtra("image_Uri", data.getData().toString());
			startActivity(editIntent);
		} else {
			finish();
		}
	}
}
