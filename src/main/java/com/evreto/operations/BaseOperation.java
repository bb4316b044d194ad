package com.evreto.operations;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valrovex.communication.adapter.CommunicationAdapter;
import com.evreto.model.IrrigationUnit;

/**
 * Base for one request/response exchange with a unit: start() sends requests, complete() runs
 * handleOperationCompletion() off the main thread, then finish() runs on the main thread.
 */
public abstract class BaseOperation
{

	public interface OperationCommandListener
	{
		/**
		 * Called when an Operation is finished (success).
		 */
		public void operationFinished(BaseOperation operation);

		/**
		 * Called when an Operation is finished (Failed).
		 */
		public void operationFailed(BaseOperation operation);
	}

	/**
	 * The communication adapter used to handle the operation communication.
	 */
	public CommunicationAdapter adapter;

	public IrrigationUnit irrigationUnit;

	/**
	 * The callback to notify for the operation completion
	 */
	public OperationCommandListener mOperationListener;

	public CommunicationAdapter.OperationExecuteListener mOperationExecuteListener;

	/**
	 * Replaced on every complete() call, so only the latest completion task is referenced.
	 */
	protected OperationCompletionTask mOperationCompletionTask;

	/**
	 * Runs finish() on the main thread once the completion task is done.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs on the main looper, so subclass finish() code that notifies listeners always
			// executes on the main thread.
			finish();
		}
	};

	/**
	 * CTor
	 * 
	 * @param adapter
	 * @param irrigationUnit
	 */
	public BaseOperation(CommunicationAdapter adapter, IrrigationUnit irrigationUnit)
	{

		super();
		this.adapter = adapter;
		this.irrigationUnit = irrigationUnit;
	}

	/**
	 * Cancels the operation.
	 */
	public abstract void cancel();

	/**
	 * Returns the operation Type.
	 * 
	 * @return
	 */
	public abstract OperationType getOperationType();

	/**
	 * Returns whether the operation finished.
	 * 
	 * @return
	 */
	public abstract boolean isOperationCompleted();

	/**
	 * Called to execute the synch operation.
	 */
	public abstract void start();

	@Override
	public String toString()
	{
		return getOperationType().name();
	}

	/**
	 * Invoke this method to complete the operation.
	 */
	public void complete()
	{
		// handleOperationCompletion() runs on a new background thread, so overrides must not touch
		// views directly.
		mOperationCompletionTask = new OperationCompletionTask(new Runnable()
		{
			@Override
			public void run()
			{
				handleOperationCompletion();
				// Posts to mHandler only after handleOperationCompletion() returns, so finish()
				// always sees its results.
				mOperationCompletionTask.finish();
			}
		}, mHandler);
		mOperationCompletionTask.start();
	}

	/**
	 * Finishes the operation.
	 */
	protected void finish()
	{
		Log.w("com.evreto", ">>> Operation finish <<<");
	}

	/**
	 * Override to handle the pre operation completion stuff
	 */
	protected void handleOperationCompletion()
	{

		Log.w("com.evreto", ">>> handleOperationCompletion <<<");
	}
}
