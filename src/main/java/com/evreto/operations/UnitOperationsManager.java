/*
 * Runs unit operations one at a time, in the order they were enqueued. An operation stays at the
 * head of the queue while it runs, and tryStartNextOperation starts the head only when no
 * operation is active, registering the manager as its listener. operationFinished and
 * operationFailed remove the head, apply connection side effects for some operation types and
 * start the next operation; the failure case does this through a post to the main thread. A single
 * shared instance is created on first use.
 */
package com.evreto.operations;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evreto.irrigation.logic.IrrigationUnitManager;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class UnitOperationsManager implements BaseOperation.OperationCommandListener {

	private BaseOperation			activeOperation;
	/**
	 * The head is the active operation and is removed only when that operation finishes or fails,
	 * so the queue also holds the running one.
	 */
	private Queue<BaseOperation>	operationsQueue	= new LinkedBlockingQueue<BaseOperation>();

	private static UnitOperationsManager	mCBMangerInstance	= null;

	public static UnitOperationsManager getSharedInstance() {
		if (mCBMangerInstance == null) {
			mCBMangerInstance = new UnitOperationsManager();
		}
		return mCBMangerInstance;
	}

	/**
	 * Does nothing while an operation is active or the queue is empty; peek leaves the started
	 * operation at the head.
	 */
	private synchronized void tryStartNextOperation() {
		Log.i("com.evreto", "UnitOperationsManager - tryStartNextOperation");
		
		if (activeOperation == null && !operationsQueue.isEmpty()) {
			activeOperation = operationsQueue.peek();
			Log.i("com.evreto", "UnitOperationsManager - process operation >> " + activeOperation);

			activeOperation.mOperationListener = this;
			activeOperation.start();
		}
	}
	
	/**
	 * Each add tries to start, but only the first added operation can start when the manager is
	 * idle; the rest wait behind it.
	 */
	public synchronized void enqueueOperations(ArrayList<BaseOperation> operations) {
		for (BaseOperation operation : operations) {
			operationsQueue.add(operation);
			tryStartNextOperation();
		}
	}

	public synchronized void enqueueOperation(BaseOperation operation) {
		Log.i("com.evreto", "UnitOperationsManager - enqueueOperation");
		
		operationsQueue.add(operation);

		tryStartNextOperation();
	}

	@Override
	public void operationFinished(BaseOperation operation) {
		Log.i("com.evreto", "UnitOperationsManager - operationFinished");
		// A callback from an operation that cancelAllOperations forgot leaves the queue alone.
		if (operation != activeOperation)
			return;
		
		// Valve-count changes disconnect after success; factory resets also reset the connected
		// device before disconnecting.
		if(operation.getOperationType().equals(OperationType.OperationSetUnitParameters)){
			OperationSetUnitParameters operationToCheck = (OperationSetUnitParameters)operation;
			if(operationToCheck.isNeedToResetConnection()){
				IrrigationUnitManager.getSharedInstance().disconnect();
			}
		}
		else if(operation.getOperationType().equals(OperationType.OperationUnitCommands)){
			OperationUnitCommands operationToCheck = (OperationUnitCommands)operation;
			if(operationToCheck.isNeedToResetConnection()){
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().reset();
				IrrigationUnitManager.getSharedInstance().disconnect();
			}
		}
		
		activeOperation = null;
		// Removes the head, which is the active operation because only the head is ever started.
		operationsQueue.poll();

		tryStartNextOperation();

		System.gc();
	}

	@Override
	public void operationFailed(BaseOperation operation) {
		Log.i("com.evreto", "UnitOperationsManager - operationFailed");
		if (operation != activeOperation)
			return;

		// A failed operation is dropped and the next one started, as after a success. Only
		// configuration or full-details failures disconnect.
		activeOperation = null;
		operationsQueue.poll();

		switch (operation.getOperationType()) {
			case OperationIrrigationUnitConfiguration:
			case OperationGetUnitFullDetails:
				IrrigationUnitManager.getSharedInstance().disconnect();
				break;
		}

		// Started once the failed operation has cancelled its pending requests, which it does
		// after this call, so the next operation's request is not cancelled with them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				tryStartNextOperation();
			}
		});
		
		System.gc();
	}
	
	/**
	 * The running operation is not cancelled; it is only forgotten, and a later callback from it
	 * is ignored.
	 */
	public void cancelAllOperations() {
		// With no active operation left, the next enqueued operation starts at once.
		activeOperation = null;
		operationsQueue.clear();
	}
	
	/**
	 * Built for the connected device with the manager as its execute listener; setRequest must
	 * still be called before it is enqueued.
	 */
	public static OperationUnitCommands createNewCommandOperation(){
		return new OperationUnitCommands(IrrigationUnitManager.getSharedInstance(), IrrigationUnitManager.getSharedInstance().getCommunicationAdapter(),
				IrrigationUnitManager.getSharedInstance().getConnectedDevice());
	}

	/**
	 * Also matches a running status operation, since it stays at the head of the queue until it
	 * ends.
	 */
	public boolean statusOperationAlreadyInQueue() {
		boolean hasStatusOperationInQueue = false;
		for (BaseOperation operation : operationsQueue) {
			if(operation.getOperationType() == OperationType.OperationGetUnitStatus){
				hasStatusOperationInQueue = true;
				break;
			}
		}
		
		return hasStatusOperationInQueue;
	}
}
