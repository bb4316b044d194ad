/*
 * Handler that runs a Runnable on its looper repeatedly, with a fixed delay between runs. It
 * repeats either without end or for a given number of runs. startPeriodicTask posts the first run
 * at once, and each run reposts itself until the count is reached, then tells the listener.
 * stopPeriodicTask removes the pending run and reports MANUALY_CANCELED.
 */
package com.evreto.irrigation.logic;

import android.os.Handler;

/**
 * The implicit no-argument Handler constructor binds to the constructing thread's looper, so tasks
 * run on that thread.
 */
public class PeriodicTaskExecutor extends Handler {

	private static final int INFINITE_EXECUTION = -1;
	
	public interface OnPeriodicTaskExecutorListener {
		public void onStartExecution();
		public void onCancelExecution(CancelCause cause);
	}
	
	public enum CancelCause {
		EXECUTION_COUNT_COMPLETED,
		MANUALY_CANCELED;
	}
	
	private Runnable task;
	private long delay;
	
	private int executionsCount;
	private int currentExecutionsCount;
	
	private boolean isInfinite;
	private OnPeriodicTaskExecutorListener onPeriodicTaskExecutorListener;
	
	public PeriodicTaskExecutor(Runnable task, int delay) {
		this(task, INFINITE_EXECUTION, delay);
	}
	
	public PeriodicTaskExecutor(Runnable task, int executionsCount, long delay) {
		this.executionsCount = executionsCount;
		this.currentExecutionsCount = 0;
		this.task = task;
		this.delay = delay;
		// Any count of zero or below means infinite, not only -1.
		this.isInfinite = (executionsCount == INFINITE_EXECUTION) || (executionsCount<=0);
	}
	
	/**
	 * The run counter is not reset here. After a completed count of 3, a restart runs once and
	 * then reports completion.
	 */
	public void startPeriodicTask() {
		this.post(periodicRunnable);
	}
	
	/**
	 * The listener is notified even when no run was pending.
	 */
	public void stopPeriodicTask() {
		this.removeCallbacks(periodicRunnable);
		
		if (onPeriodicTaskExecutorListener != null) {
			onPeriodicTaskExecutorListener.onCancelExecution(CancelCause.MANUALY_CANCELED);
		}
	}
	
	private Runnable periodicRunnable = new Runnable() {

		@Override
		public void run() {
			task.run();
			
			if (!isInfinite) {
				currentExecutionsCount++;
				
				// With a count of 3, runs happen at 0, delay and twice the delay. After the third
				// run the counter is 3, which is not less than 3, so the listener receives
				// EXECUTION_COUNT_COMPLETED.
				if (currentExecutionsCount < executionsCount) {
					PeriodicTaskExecutor.this.postDelayed(this, delay);
				} else {
					if (onPeriodicTaskExecutorListener != null) {
						onPeriodicTaskExecutorListener.onCancelExecution(CancelCause.EXECUTION_COUNT_COMPLETED);
					}
				}
			} else {
				PeriodicTaskExecutor.this.postDelayed(this, delay);
			}
		}
	};

	public OnPeriodicTaskExecutorListener getOnPeriodicTaskExecutorListener() {
		return onPeriodicTaskExecutorListener;
	}

	public void setOnPeriodicTaskExecutorListener(
			OnPeriodicTaskExecutorListener onPeriodicTaskExecutorListener) {
		this.onPeriodicTaskExecutorListener = onPeriodicTaskExecutorListener;
	}
}
