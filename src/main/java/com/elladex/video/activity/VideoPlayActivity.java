/*
 * Activity that only runs the platform onCreate and sets no content view.
 */
package com.elladex.video.activity;

import android.app.Activity;
import android.os.Bundle;

public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
