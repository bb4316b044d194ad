package com.evreto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evreto.R;
import com.evreto.UtilsNavigation;

/**
 * Shows the splash layout for 2000 ms, then opens DeviceRadarActivity and closes itself so Back
 * does not return here.
 */
public class SplashScreen extends Activity {
	
	private Handler mHandler = new Handler();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// The pending runnable is removed in onDestroy, so Back within the delay opens nothing.
		mHandler.postDelayed(mRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	
	 Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
            UtilsNavigation.startActivityWithFadeAnim(SplashScreen.this, new Intent(SplashScreen.this, DeviceRadarActivity.class));
			finish();
		}
	};
	 
}
