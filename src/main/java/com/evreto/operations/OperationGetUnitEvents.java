/*
 * Downloads the unit's event log one entry at a time and merges the error-free entries into the
 * shared alarm event manager. start sets the manager's loading flag and asks for serial 0; each
 * events response is appended to responses, and the next serial is requested until the last
 * response carries an error or the manager says no older events are needed. complete() then builds
 * and adds the events on a worker thread, and finish() on the main thread clears the flag and
 * notifies both listeners. Timeouts and failures clear the flag, report failure and cancel pending
 * requests.
 */
package com.evreto.operations;

import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetUnitEventsLoggerRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetUnitEventsLoggerResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.valrovex.protocol.ProtocolEnums;
import com.evreto.MyApp;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.Managers.AlarmEventManager;
import com.evreto.model.ModelFactory;
import com.evreto.model.objects.AlarmsEvents;

import java.util.ArrayList;

public class OperationGetUnitEvents extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback
{
	public GetUnitEventsLoggerResponse unitEvents = new GetUnitEventsLoggerResponse();

	/**
	 * Every events response received, in arrival order; the last one decides completion and all
	 * error-free ones become events.
	 */
	public ArrayList<GetUnitEventsLoggerResponse> responses = new ArrayList<GetUnitEventsLoggerResponse>();

	/**
	 * Only the execute listener is set here; mOperationListener must be assigned before any
	 * response arrives, since finish and the failure path call it directly.
	 */
	public OperationGetUnitEvents(CommunicationAdapter.OperationExecuteListener callback, IrrigationUnit irrigationUnit,
			CommunicationAdapter adapter)
	{
		super(adapter, irrigationUnit);
		setOperationExecuteListener(callback);
	}

	@Override
	public void start()
	{
		// The shared flag stays true until finish() or a failure clears it.
		AlarmEventManager.getSharedInstance().isLoadingEvents = true;
		// The callback is registered before sending so that the reply to the first request is
		// routed to this operation.
		adapter.setCommunicationAdapterCallback(this);
		GetUnitEventsLoggerRequest request = new GetUnitEventsLoggerRequest(0);
		adapter.sendRequest(request);
	}

	@Override
	public OperationType getOperationType()
	{
		return OperationType.OperationGetUnitEvents;
	}

	@Override
	public void cancel()
	{
		adapter.cancelAllRequests();
	}

	@Override
	public boolean isOperationCompleted()
	{
		// Completion is judged on the most recent response only: any error code stops the chain,
		// otherwise the manager decides from that event's date whether more events must be
		// fetched.
		GetUnitEventsLoggerResponse event = ModelFactory.getLastObject(responses);
		if (event.getErrorCode() != ProtocolEnums.ErrorCode.ErrorCodeNoError)
		{
			return true;
		}
		else
		{
			// Check if our events are already contains the needed event date
			return !AlarmEventManager.getSharedInstance().checkIfNeedToLoadMoreEvents(
					event.getEventFullDateTime());
		}
	}

	@Override
	protected void finish()
	{
		super.finish();
		AlarmEventManager.getSharedInstance().isLoadingEvents = false;
		mOperationListener.operationFinished(this);
		mOperationExecuteListener.OperationEventsFullyLoaded();

		MyApp.needToRefreshAlarmsView = true;
	}

	/**
	 * The main engine to drive the logic of what to do next when a request was
	 * successfully returns
	 */
	@Override
	public void receivedResponse(BaseResponse response)
	{
		// Responses of any other type are not stored, but they still reach the completion check
		// below.
		switch (response.getResponseType())
		{
		case ResponseGetUnitEventsLogger:
			GetUnitEventsLoggerResponse eventsResponse = (GetUnitEventsLoggerResponse)response;
			responses.add(eventsResponse);
			break;
		default:
			break;
		}

		if (isOperationCompleted())
		{
			complete();
		}
		else
		{
			// Serial ids advance by one, so a reply with serial 5 leads to a request for serial 6
			// and entries are fetched strictly one after another.
			int nextSerialId = ((GetUnitEventsLoggerResponse)response).getSerialId() + 1;
			GetUnitEventsLoggerRequest request = new GetUnitEventsLoggerRequest(nextSerialId);
			adapter.sendRequest(request);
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

		// The response that ended the chain may carry an error, so only error-free responses are
		// turned into events, and they are added in a single call.
		ArrayList<AlarmsEvents> events = new ArrayList<AlarmsEvents>();

		for (GetUnitEventsLoggerResponse response : responses)
		{
			if (response.getErrorCode() == ProtocolEnums.ErrorCode.ErrorCodeNoError)
			{
				AlarmsEvents alarm = AlarmEventManager.getSharedInstance().buildEventFromResponse(response);
				events.add(alarm);
			}
		}

		// Add the new events
		AlarmEventManager.getSharedInstance().addNewEvent(events);

		// Store the connected unit
		IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());
	}

	/**
	 * Clears the loading flag set in start, then notifies both listeners and cancels whatever the
	 * adapter still has queued.
	 */
	private void handleOperationFailure()
	{
		AlarmEventManager.getSharedInstance().isLoadingEvents = false;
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
