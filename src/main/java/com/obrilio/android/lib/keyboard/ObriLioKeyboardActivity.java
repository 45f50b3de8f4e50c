/*
 * Hosts one input screen at a time in landscape, delegating to ScreenManager, and uses the
 * activity's intent as the store that survives pauses. onPause and onActivityResult write extras
 * into that intent, and onResume rebuilds the screen from it. Results from other activities and
 * the screen's own value thus reach the next screen through readIntent.
 */
package com.obrilio.android.lib.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

public class ObriLioKeyboardActivity extends Activity {
	private ScreenManager screenManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(KeyboardLayout.screen_base);
		LinearLayout content = (LinearLayout) findViewById(KeyboardId.screen_base_layout);
		screenManager = new ScreenManager(this,content);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		screenManager.showScreen(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the stored intent; the screen is rebuilt from it in the onResume that
		// follows.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		// The display value is saved as startData only when it is non-empty and its first
		// character is an ASCII letter or digit; e.g. "a12" is kept, " 12" is not.
		if (screenManager.getCurrentScreen().getDisplayValue() != null &&
					screenManager.getCurrentScreen().getDisplayValue().length() > 0 &&
						Pattern.matches("^[a-zA-Z0-9]",
								String.valueOf(screenManager.getCurrentScreen().getDisplayValue().charAt(0)))) {
			getIntent().putExtra("startData", screenManager.getCurrentScreen().getDisplayValue());
		}
		
		if (screenManager.getCurrentScreen().createPersistedData() != null) {
			getIntent().putExtra(
				"extra_persisted_data", 
				screenManager.getCurrentScreen().createPersistedData());
		}
		
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// The screen is told first; a screen that refuses back (false) keeps the activity open.
		if (screenManager.getCurrentScreen().onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1, 4 and 2 record a chosen file URI, a result URI extra, or a camera
		// bitmap saved to the media store. Each is tagged with a sourceFile of 1, 2 or 3
		// respectively, and onResume then passes it to a fresh screen.
		if(data != null && requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				String fileName = data.getDataString();
				getIntent().putExtra("startData",fileName);
				getIntent().putExtra("sourceFile", 1);
			}
		} else if(requestCode == 4) {
			if(resultCode == Activity.RESULT_OK &&
				data != null && data.hasExtra("extra_result_uri")) {
				String fileName = data.getStringExtra(
						"extra_result_uri");
				getIntent().putExtra("startData",fileName);
				getIntent().putExtra("sourceFile", 2);
			}
		} else if(data != null && requestCode == 2) {
			if(resultCode == Activity.RESULT_OK) {
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				String imagePath = MediaStore.Images.Media.insertImage(
						getContentResolver(), 
						bmp,
						"form", 
						null);
				if(! TextUtils.isEmpty(imagePath)) {
					getIntent().putExtra("startData",imagePath);
					getIntent().putExtra("sourceFile", 3);
				}
			}
		}
	}
}
