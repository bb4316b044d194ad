package com.evreto.Utils;

import android.os.Handler;
import android.view.WindowManager;

import com.evreto.MyApp;
import com.evreto.irrigation.logic.IrrigationUnitManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ScreenTimeoutTask - keeps the screen on until the timeout expires
 *
 */
public class ScreenTimeoutTask {

	/**
	 * 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	private static final int SCREEN_OFF_TIMEOUT = 5 * 60 * 1000; // in ms

	/**
	 * Lazily created singleton. getInstance has no synchronization, so it should be called from
	 * one thread only.
	 */
	private static ScreenTimeoutTask sharedInstance = null;
	private TimerTask mTimeoutTask;
	private Timer mTimer;
	/**
	 * Created on the constructing thread's looper. Window flags are changed through it because the
	 * Timer runs on its own thread.
	 */
	private Handler mTimerHandler = new Handler();
	
	// Get instance
	public static ScreenTimeoutTask getInstance(){
		if (sharedInstance==null)
			sharedInstance = new ScreenTimeoutTask();
		return sharedInstance;
	}
	
	/**
	 * Cancels any pending timeout and clears the keep-screen-on flag at once. It does nothing when
	 * no timer is running or in offline mode.
	 */
	public void stopTimer(){

		// if we are in offline mode, no need to manage the timer
		if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode())
			return;
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			mTimeoutTask = null;
			if (mTimerHandler != null)
				mTimerHandler.removeCallbacksAndMessages(null);
			
			// This assumes a current activity exists. Unlike the timer callback, there is no null
			// check here.
			MyApp.getSharedInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Call on user activity to restart the full five-minute window.
	 */
	public void resetTimer() {
		
		// if we are in offline mode, no need to manage the timer
		if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode())
			return;

		stopTimer();
		startTimer();
	}

	/**
	 * Sets keep-screen-on now and clears it after SCREEN_OFF_TIMEOUT. Each call creates a new
	 * Timer, so call stopTimer first to avoid leaving an earlier timer running.
	 */
	public void startTimer(){

		// if we are in offline mode, no need to manage the timer
		if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode())
			return;

		// Create new TimerTask
		mTimer = new Timer();
		mTimeoutTask = new TimerTask() {
			public void run() {
				mTimerHandler.post(new Runnable() {
					public void run() {

						// The activity may be gone by the time the timeout fires.
						if(MyApp.getSharedInstance().getActivity() == null) return;

						// Screen timeout
						MyApp.getSharedInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} //end of run
				}); //end of post
			} // end of timer run
		}; // end of timer

		// Keep the screen on until timeout expires
		MyApp.getSharedInstance().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Schedule the timer task with timeout
		mTimer.schedule(mTimeoutTask, SCREEN_OFF_TIMEOUT);
	}
}
