/*
 * Loads every program and valve from the connected unit into the IrrigationUnit model. start
 * queues three program requests and one valve request per configured valve as one batch, ordered
 * by the unit's irrigation mode. Each response updates the progress dialog, is recorded in
 * programs or valves, and becomes a synced model stored at its index. When three programs and all
 * valves have arrived, complete() marks the unit loaded and stores it as the connected device on a
 * worker thread. finish() then, on the main thread, sets refresh flags, notifies the listeners and
 * starts the manager's periodic tasks. A timeout or failure cancels the remaining requests.
 */
package com.evreto.operations;

import com.valrovex.communication.CommunicationUtils;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetSingleProgramRequest;
import com.valrovex.communication.Requests.GetSingleValveRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetSingleProgramResponse;
import com.valrovex.communication.Responses.GetSingleValveResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.ModelEnums;

import java.util.ArrayList;

public class OperationGetUnitFullDetails extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback
{
	/**
	 * These lists only count arrivals for isOperationCompleted; the model itself is updated in
	 * receivedResponse.
	 */
	public ArrayList<GetSingleProgramResponse>	programs	= new ArrayList<GetSingleProgramResponse>();
	public ArrayList<GetSingleValveResponse>	valves		= new ArrayList<GetSingleValveResponse>();

	/**
	 * CTor
	 * 
	 * @param callback
	 * @param irrigationUnit
	 * @param adapter
	 */
	public OperationGetUnitFullDetails(CommunicationAdapter.OperationExecuteListener callback,
			IrrigationUnit irrigationUnit, CommunicationAdapter adapter)
	{
		super(adapter, irrigationUnit);
		setOperationExecuteListener(callback);
	}

	@Override
	public void start()
	{
		adapter.setCommunicationAdapterCallback(this);

		// The capacity is only an initial size; the list grows to three plus the valve count.
		ArrayList<BaseRequest> requests = new ArrayList<BaseRequest>(2);

		// In program mode load the programs first, otherwise the valves first

		if (irrigationUnit.getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM)
		{
			// Program indices run 0 to 2, matching the fixed count of three checked in
			// isOperationCompleted.
			for (int i = 0; i < 3; i++)
			{
				requests.add(new GetSingleProgramRequest(i));
			}

			// The valve count comes from the unit configuration, the same source the completion
			// check uses.
			for (int i = 0; i < irrigationUnit.getConfigurations().getNumberOfValves(); i++)
			{
				requests.add(new GetSingleValveRequest(i));
			}
		}
		else
		{
			for (int i = 0; i < irrigationUnit.getConfigurations().getNumberOfValves(); i++)
			{
				requests.add(new GetSingleValveRequest(i));
			}

			for (int i = 0; i < 3; i++)
			{
				requests.add(new GetSingleProgramRequest(i));
			}
		}

		// All requests go out as one batch; their responses come back one by one through
		// receivedResponse.
		adapter.sendRequests(requests);
	}

	@Override
	public OperationType getOperationType()
	{
		return OperationType.OperationGetUnitFullDetails;
	}

	@Override
	public void cancel()
	{
		adapter.cancelAllRequests();
	}

	@Override
	public boolean isOperationCompleted()
	{
		// With 4 configured valves, completion needs 3 program and 4 valve responses, 7 in all;
		// both sizes must match exactly.
		if (programs.size() == 3 && valves.size() == irrigationUnit.getConfigurations().getNumberOfValves())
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
		// These flags tell the views to reload from the updated model.
		MyApp.needToRefreshSettingsView = true;
		MyApp.needToRefreshIrrigationView = true;

		mOperationListener.operationFinished(this);
		mOperationExecuteListener.OperationSuccess();

		// The periodic event, status, left-value and RSSI tasks start only after the full details
		// have loaded and the listeners have been told.
		IrrigationUnitManager.getSharedInstance().startUnitEventLoggerTask();
		IrrigationUnitManager.getSharedInstance().startUnitStatusTask();
		IrrigationUnitManager.getSharedInstance().startUpdateObjectLeftTask();
		IrrigationUnitManager.getSharedInstance().startUpdateRSSITask();
	}

	/**
	 * The main engine to drive the logic of what to do next when a request was
	 * successfully returns
	 */
	@Override
	public void receivedResponse(BaseResponse response)
	{
		ProgramModel programModel;
		ValveModel valveModel;

		switch (response.getResponseType())
		{
			case ResponseGetSingleValve:
			{
				String process = MyApp.getSharedInstance().getString(R.string.Loading_Valve_);
				// Valve indices are zero-based, so index 0 is shown in the dialog as valve 1.
				MyApp.PROCESS_MESSAGE = String.format(process, String.valueOf(((GetSingleValveResponse) response).index + 1));
				CommunicationUtils.appendLog(getClass().getSimpleName(), "Loading valve " + (((GetSingleValveResponse) response).index + 1));
				getOperationExecuteListener().OperationUpdateDialog(MyApp.PROCESS_MESSAGE);
				valves.add((GetSingleValveResponse)response);
				valveModel = ModelFactory.buildValveModelFromResponse((GetSingleValveResponse)response);
				valveModel.setSync(true);
				// A valve with an index beyond the model's list is still counted in valves, so
				// completion can fire, but it is not stored in the unit.
				if (valveModel.getValveIndex() < irrigationUnit.valves.size())
				{
					irrigationUnit.valves.set(valveModel.getValveIndex(), valveModel);
					IrrigationUnitManager.getSharedInstance().refreshDeviceModel();
				}
			}
				break;
			case ResponseGetSingleProgram:
				String process = MyApp.getSharedInstance().getString(R.string.Loading_Program_);
				// The dialog shows the program indicator built by ModelFactory rather than the raw
				// index.
				MyApp.PROCESS_MESSAGE = String.format(process, ModelFactory.getProgramIndicator(((GetSingleProgramResponse)response).index));
				CommunicationUtils.appendLog(getClass().getSimpleName(), "Loading program " + ModelFactory.getProgramIndicator(((GetSingleProgramResponse) response).index));
				getOperationExecuteListener().OperationUpdateDialog(MyApp.PROCESS_MESSAGE);
				programs.add((GetSingleProgramResponse)response);
				programModel = ModelFactory.buildProgramModelFromResponse((GetSingleProgramResponse)response);
				programModel.setSync(true);
				// The program model replaces the entry at its index, and the device model is
				// refreshed right after.
				irrigationUnit.programs.set(programModel.getProgramIndex(),
						programModel);
				IrrigationUnitManager.getSharedInstance().refreshDeviceModel();
				break;
			default:
				break;
		}

		// if no more requests are needed - complete the operation
		if (isOperationCompleted())
		{
			// The check runs after every response, so whichever response fills the last slot
			// triggers complete.
			complete();
		}
	}

	@Override
	public void requestTimeout(BaseRequest request)
	{
		CommunicationUtils.appendLog(getClass().getSimpleName(), "requestTimeout");
		handleOperationFailure();
	}

	@Override
	public void requestFailed(BaseRequest request)
	{
		CommunicationUtils.appendLog(getClass().getSimpleName(), "requestFailed");
		handleOperationFailure();
	}

	@Override
	protected void handleOperationCompletion()
	{
		super.handleOperationCompletion();
		CommunicationUtils.appendLog(getClass().getSimpleName(), "handleOperationCompletion");
		// Runs on the worker thread started by complete, before finish runs on the main thread.
		irrigationUnit.setFinishedLoadingData(true);
		IrrigationUnit.replaceUnit(irrigationUnit);
		IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
	}

	/**
	 * Logs, notifies both listeners of failure, then cancels the requests still pending from the
	 * batch.
	 */
	private void handleOperationFailure()
	{
		CommunicationUtils.appendLog(getClass().getSimpleName(), "handleOperationFailure");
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
