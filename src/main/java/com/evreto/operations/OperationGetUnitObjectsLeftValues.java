/*
 * Sends one caller-supplied request for the remaining cycle values of the unit's valves and
 * programs and copies them into the IrrigationUnit. A single response must carry one value per
 * configured valve and three program values; any other outcome fails at once. On success,
 * complete() writes the values into each valve and program cycle and stores the unit as the
 * connected device on a worker thread, then finish() notifies both listeners on the main thread.
 */
package com.evreto.operations;

import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetUnitObjectsLeftValueResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;

public class OperationGetUnitObjectsLeftValues extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback
{

	/**
	 * Null until a left-values response arrives, so the completion check fails before then.
	 */
	private GetUnitObjectsLeftValueResponse mObjectsLeftValueResponse;

	/**
	 * Supplied by the caller and sent unchanged by start.
	 */
	private BaseRequest mRequest;

	/**
	 * CTor
	 * 
	 * @param callback
	 * @param irrigationUnit
	 * @param adapter
	 * @param request
	 */
	public OperationGetUnitObjectsLeftValues(CommunicationAdapter.OperationExecuteListener callback,
			IrrigationUnit irrigationUnit, CommunicationAdapter adapter, BaseRequest request)
	{
		super(adapter, irrigationUnit);
		mRequest = request;
		setOperationExecuteListener(callback);
	}

	@Override
	public void start()
	{
		adapter.setCommunicationAdapterCallback(this);
		adapter.sendRequest(mRequest);
	}

	@Override
	public OperationType getOperationType()
	{
		return OperationType.OperationGetUnitObjectsLeftValues;
	}

	@Override
	public void cancel()
	{
		adapter.cancelAllRequests();
	}

	@Override
	public boolean isOperationCompleted()
	{
		// For a unit configured with 6 valves, the response must hold 6 valve values and 3 program
		// values.
		if (!(mObjectsLeftValueResponse == null)
				&& mObjectsLeftValueResponse.valveLeft.size() == irrigationUnit.getConfigurations().getNumberOfValves()
				&& mObjectsLeftValueResponse.programLeft.size() == 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Calls to the communication adapter callback.
	 */
	@Override
	protected void finish()
	{
		super.finish();

		mOperationListener.operationFinished(this);
		mOperationExecuteListener.OperationSuccess();
	}

	/**
	 * The main engine to drive the logic of what to do next when a request was
	 * successfully returns
	 */
	@Override
	public void receivedResponse(BaseResponse response)
	{

		switch (response.getResponseType())
		{
		case ResponseGetUnitObjectsLeftValue:
			mObjectsLeftValueResponse = (GetUnitObjectsLeftValueResponse)response;
			break;
		default:
			break;
		}

		// complete the operation if the values arrived, fail otherwise
		if (isOperationCompleted())
		{
			complete();
		}
		else
		{
			// No request is retried: a response of another type or with wrong counts ends the
			// operation as a failure.
			handleOperationFailure();
		}
	}

	@Override
	public void requestTimeout(BaseRequest request)
	{
		handleOperationFailure();
	}

	/**
	 * if request failed will notify the listeners of the failure
	 */
	@Override
	public void requestFailed(BaseRequest request)
	{
		handleOperationFailure();
	}

	@Override
	protected void handleOperationCompletion()
	{
		super.handleOperationCompletion();

		// Values are copied by position, so valve i takes valveLeft entry i and program i takes
		// programLeft entry i.
		for (int i = 0; i < irrigationUnit.valves.size(); i++)
		{
			irrigationUnit.valves.get(i).cycle.left = mObjectsLeftValueResponse.valveLeft.get(i);
		}
		for (int i = 0; i < irrigationUnit.programs.size(); i++)
		{
			irrigationUnit.programs.get(i).cycle.left = mObjectsLeftValueResponse.programLeft.get(i);
		}
		IrrigationUnit.replaceUnit(irrigationUnit);
		IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
	}

	/**
	 * Notifies both listeners of the failure and then cancels any requests still queued on the
	 * adapter.
	 */
	private void handleOperationFailure()
	{
		mOperationListener.operationFailed(this);
		mOperationExecuteListener.OperationFailure(FailureReason.UNKNOWN);
		adapter.cancelAllRequests();
	}

	public CommunicationAdapter.OperationExecuteListener getOperationExecuteListener()
	{
		return mOperationExecuteListener;
	}

	public void setOperationExecuteListener(CommunicationAdapter.OperationExecuteListener mOperationExecuteListener)
	{
		this.mOperationExecuteListener = mOperationExecuteListener;
	}
}
