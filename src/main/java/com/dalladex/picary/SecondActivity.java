package com.dalladex.picary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aviary.android.feather.sdk.FeatherActivity;

public class SecondActivity extends Activity {
	Intent globalIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalIntent=null;
		
		Intent imageIntent=getIntent();
		
		final Intent newIntent = new Intent(this, FeatherActivity.class);
		
		Uri imageUri=Uri.parse(imageIntent.getStringExtra("image_Uri"));
		 
		newIntent.setData(imageUri);

		newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");

		// Request code 1 marks the editor result that opens the share screen.
		startActivityForResult(newIntent, 1);
	
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data)    
	{	
		 
		// A result other than RESULT_OK, such as a cancelled edit with no data, finishes this
		// screen at once. Any other result marks it for finishing; unknown request codes with
		// RESULT_OK clear that mark again.
		globalIntent=data;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				final Uri editedImageUri = data.getData();

				final Bundle extra = data.getExtras();
				if (null != extra) {
					
					Intent shareIntent = new Intent(SecondActivity.this,ShareActivity.class);
					shareIntent.putExtra("imageToShare-uri", editedImageUri.toString());
					startActivityForResult(shareIntent, 2);
				}
				break;
			default:
				globalIntent=null;
			}
		} else {
			finish();
		}
		
}
	@Override
	protected void onStop() {
		super.onStop();
		
		// This stays null until a result arrives, so the onStop caused by launching the editor
		// keeps this activity alive.
		if(globalIntent!=null){
			finish();
			
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(globalIntent!=null){
			finish();
			
		}
		
	}
}
