package com.evreto.operations;

import android.os.Handler;

/**
 * A thread that runs the operation completion work and then notifies the
 * handler.
 */
public class OperationCompletionTask extends Thread
{

	/**
	 * The handler used for message sending between threads.
	 */
	private Handler	mHandler;

	/**
	 * 
	 * @param target
	 *            The runnable object to run.
	 * @param handler
	 *            The handler to notify when finished.
	 */
	public OperationCompletionTask(Runnable target, Handler handler)
	{
		super(target);
		mHandler = handler;
	}

	/**
	 * Finishes the sending process using a handler to deliver the final message
	 * to the caller's thread.
	 */
	public void finish()
	{
		// A null handler makes finish() a no-op, so the owner is never notified.
		if (null == mHandler)
		{
			return;
		}

		// The message's "what" value is not read by BaseOperation's handler; any message triggers
		// finish().
		mHandler.obtainMessage(1).sendToTarget();
	}

}
