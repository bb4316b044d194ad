/*
 * Sends one prepared parameter-setting request to the connected irrigation unit and, once the unit
 * replies with no error, copies the changed setting into the shared connected-device model. start
 * registers the operation as the adapter's callback and sends the request; receivedResponse,
 * requestTimeout and requestFailed then choose between the inherited complete path and
 * handleOperationFailure. On completion, handleOperationCompletion picks the field to update from
 * the request type. It either reads the value from the unit the operation was built with or parses
 * it from the request's own value, then stores the connected device through
 * IrrigationUnit.replaceUnit. finish raises the app's refresh flags and reports success to both
 * listeners.
 */
package com.evreto.operations;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.SetUnitDateTimeRequest;
import com.valrovex.communication.Requests.SetUnitProgramCycleRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitProgramDosagePerValveRequest;
import com.valrovex.communication.Requests.SetUnitProgramStartTimeRequest;
import com.valrovex.communication.Requests.SetUnitValveCommonDosageRequest;
import com.valrovex.communication.Requests.SetUnitValveCycleRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitValveDosagePerStartRequest;
import com.valrovex.communication.Requests.SetUnitValveStartTimeRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.BaseSetUnitParametersResponse;
import com.valrovex.communication.Utils;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.valrovex.protocol.ProtocolEnums;
import com.evreto.MyApp;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.objects.DeviceDate;
import com.evreto.model.objects.DeviceTime;
import com.evreto.model.objects.Irrigation;
import com.evreto.model.objects.ModelEnums;

import java.util.Locale;

public class OperationSetUnitParameters extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback {

	/**
	 * Starts as an empty response object rather than null; a reply of another type leaves it as
	 * is, so isOperationCompleted then judges this default object's error code.
	 */
	private BaseSetUnitParametersResponse	mSetParametersResponse	= new BaseSetUnitParametersResponse();
	/**
	 * The single request this operation sends; its request type selects the update branch in
	 * handleOperationCompletion, and for the per-valve and per-program types it is cast to its
	 * concrete class to read the indexes and the new value.
	 */
	private BaseRequest						mRequest;
	/**
	 * Scratch string reused by the configuration branches of handleOperationCompletion; each
	 * branch writes it and reads it back before moving on.
	 */
	private String							value;

	/**
	 * The request is kept as given and not sent until start; the listener receives the final
	 * success or failure report.
	 */
	public OperationSetUnitParameters(CommunicationAdapter.OperationExecuteListener listener, CommunicationAdapter adapter, IrrigationUnit unit,
			BaseRequest request) {
		super(adapter, unit);
		mRequest = request;
		setOperationExecuteListener(listener);
	}

	@Override
	public OperationType getOperationType() {
		return OperationType.OperationSetUnitParameters;
	}

	/**
	 * Cancels every pending request on the shared adapter, not only this operation's request.
	 */
	@Override
	public void cancel() {
		adapter.cancelAllRequests();
	}

	/**
	 * The callback is set before sending so that the reply, timeout or failure for this request is
	 * delivered to this instance.
	 */
	@Override
	public void start() {
		adapter.setCommunicationAdapterCallback(this);
		adapter.sendRequest(mRequest);
	}

	/**
	 * True only when a stored reply carried ErrorCodeNoError; any other error code sends
	 * receivedResponse down the failure path.
	 */
	@Override
	public boolean isOperationCompleted() {
		return mSetParametersResponse != null && mSetParametersResponse.getErrorCode() == ProtocolEnums.ErrorCode.ErrorCodeNoError;
	}

	/**
	 * Runs only after the unit accepted the request, so the model changes only on success.
	 */
	@Override
	protected void handleOperationCompletion() {
		super.handleOperationCompletion();
		switch (mRequest.getRequestType()) {
			case RequestSetUnitName:
				// The name is taken from the unit given to the constructor, not from the request,
				// and is lowercased before being split.
				value = irrigationUnit.getDeviceInfo().getDeviceName().toLowerCase();
				// The first character is passed apart from the rest of the lowercased name; the next
				// line then upper-cases the whole result with the default locale.
				value = Utils.convertToUTF8(value.substring(1), value.substring(0, 1));

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setDeviceName(value.toUpperCase(Locale.getDefault()));
				break;
			case RequestSetUnitValveCount:
				value = String.valueOf(irrigationUnit.getConfigurations().getNumberOfValves());

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setNumberOfValves(Integer.parseInt(value));
				// A changed valve count marks the connected device as not finished loading, and
				// isNeedToResetConnection makes the manager disconnect after this operation
				// finishes.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().setFinishedLoadingData(false);
			break;
			case RequestSetUnitIrrigationMode:
				ModelEnums.IrrigationMode irrigation_mode = irrigationUnit.getConfigurations().getDeviceMode().irrigation_mode;
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().setUnitIrrigationMode(irrigation_mode);
				break;
			case RequestSetUnitDosageMode:
				// Enum values pass through their ordinal: an ordinal of 2 becomes "2" and is
				// mapped back with values()[2].
				value = String.valueOf(irrigationUnit.getConfigurations().getDeviceMode().dosage_mode.ordinal());

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().dosage_mode = ModelEnums.DosageMode.values()[Integer.parseInt(value)];
				break;
			case RequestSetUnitDaysMode:
				value = String.valueOf(irrigationUnit.getConfigurations().getDeviceMode().days_mode.ordinal());

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().days_mode = ModelEnums.DaysMode.values()[Integer.parseInt(value)];
				break;
			case RequestSetUnitMainValveState:
				// Booleans are encoded as "1" or "0" and decoded by comparing with "1", so only
				// "1" maps back to true.
				value = irrigationUnit.getConfigurations().getMainValveIsAvailable() ? "1" : "0";

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setMainValveIsAvailable("1".equals(value));
				break;
			case RequestSetUnitMVMode:
				value = String.valueOf(irrigationUnit.getConfigurations().getDeviceMode().mv_delay.mode.ordinal());

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().mv_delay.mode = ModelEnums.MVDelayMode.values()[Integer.parseInt(value)];
				break;
			case RequestSetUnitMVDelay:
				value = String.valueOf(irrigationUnit.getConfigurations().getDeviceMode().mv_delay.time);
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().mv_delay.time = Integer.parseInt(value);
				break;
			case RequestSetUnitLeakageDelay:
				value = String.valueOf(irrigationUnit.getConfigurations().getDeviceMode().leakage_delay);
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().leakage_delay = Integer.parseInt(value);
				break;
			case RequestSetUnitBuzzer:
				value = irrigationUnit.getConfigurations().getBuzzerIsAvailable() ? "1" : "0";

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setBuzzerIsAvailable("1".equals(value));
				break;
			case RequestSetUnitFlowSwitch:
				value = irrigationUnit.getConfigurations().getFlowSwitch() ? "1" : "0";

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setFlowSwitch("1".equals(value));
				break;
			case RequestSetUnitWaterBudget:
				value = String.valueOf(irrigationUnit.getConfigurations().getWaterBudget());

				IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setWaterBudget(Integer.parseInt(value));
				break;
			case RequestSetUnitValveStartTime:
				int valveIndex = ((SetUnitValveStartTimeRequest) mRequest).getValveIndex();
				int startIndex = ((SetUnitValveStartTimeRequest) mRequest).getStartIndex();

				// The request value must parse as an integer, or Integer.parseInt throws
				// NumberFormatException and completion stops partway.
				int newValue = Integer.parseInt(((SetUnitValveStartTimeRequest) mRequest).getUnitValue().getValue());

				// The valve and start indexes must fall within the connected device's lists, or
				// get throws IndexOutOfBoundsException; the event keeps its run time and takes the
				// new start value.
				Irrigation irrigation = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).getIrrigations().get(startIndex);
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex)
						.updateEvent(irrigation, newValue, irrigation.getRun_time());
				break;
			case RequestSetUnitValveDosagePerStart:
				valveIndex = ((SetUnitValveDosagePerStartRequest) mRequest).getValveIndex();
				int dosageIndex = ((SetUnitValveDosagePerStartRequest) mRequest).getDosageIndex();

				newValue = Integer.parseInt(((SetUnitValveDosagePerStartRequest) mRequest).getUnitValue().getValue());

				irrigation = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).getIrrigations().get(dosageIndex);
				// Integer division truncates: a value of 150 gives a run time of 2, and any value
				// below 60 gives 0. The event keeps its existing start.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex)
						.updateEvent(irrigation, irrigation.getStart(), newValue / 60);
				break;
			case RequestSetUnitValveCommonDosage:
				valveIndex = ((SetUnitValveCommonDosageRequest) mRequest).getValveIndex();
				newValue = Integer.parseInt(((SetUnitValveCommonDosageRequest) mRequest).getUnitValue().getValue());
				// The same truncating division by 60, applied here to the valve's common run_time
				// instead of a single event.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).run_time = newValue / 60;
				break;
			case RequestSetUnitValveCycle:
				valveIndex = ((SetUnitValveCycleRequest) mRequest).getValveIndex();
				newValue = Integer.parseInt(((SetUnitValveCycleRequest) mRequest).getUnitValue().getValue());
				// isForLeft chooses which cycle field receives the value: left when true, cycle
				// otherwise.
				if (((SetUnitValveCycleRequest) mRequest).isForLeft()) {
					IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).cycle.left = newValue;
				} else {
					IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).cycle.cycle = newValue;
				}
				break;
			case RequestSetUnitValveDaysOfMonth:
				valveIndex = ((SetUnitValveDaysOfMonthRequest) mRequest).getValveIndex();
				newValue = Integer.parseInt(((SetUnitValveDaysOfMonthRequest) mRequest).getUnitValue().getValue());
				// The parsed value is used as a MonthMode ordinal, so it must lie between 0 and
				// the number of constants minus 1, or the array lookup throws.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).month_mode = ModelEnums.MonthMode.values()[newValue];
				break;
			case RequestSetUnitValveDaysOfWeek:
				valveIndex = ((SetUnitValveDaysOfWeekRequest) mRequest).getValveIndex();
				int days = Integer.parseInt(((SetUnitValveDaysOfWeekRequest) mRequest).getUnitValue().getValue());
				// The integer from the request is passed unchanged to buildIrrigatingDaysOfWeek,
				// whose result replaces the valve's days.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIndex).days = IrrigationUnitOperationsUtils.buildIrrigatingDaysOfWeek(days);
				break;
			case RequestSetUnitProgramStartTime:
				int programIndex = ((SetUnitProgramStartTimeRequest) mRequest).getProgramIndex();
				startIndex = ((SetUnitProgramStartTimeRequest) mRequest).getStartIndex();
				newValue = Integer.parseInt(((SetUnitProgramStartTimeRequest) mRequest).getUnitValue().getValue());
				// Replaces the entry at startIndex in the program's starts list; that index must
				// already exist, since set does not grow the list.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).starts.set(startIndex, newValue);
				break;
			case RequestSetUnitProgramDosagePerValve:
				programIndex = ((SetUnitProgramDosagePerValveRequest) mRequest).getProgramIndex();
				dosageIndex = ((SetUnitProgramDosagePerValveRequest) mRequest).getDosageIndex();
				newValue = Integer.parseInt(((SetUnitProgramDosagePerValveRequest) mRequest).getUnitValue().getValue());
				// Program durations use the same truncating division by 60; for example, 125 gives
				// 2.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).valveDurations.get(dosageIndex).setDuration(newValue / 60);
				break;
			case RequestSetUnitProgramCycle:
				programIndex = ((SetUnitProgramCycleRequest) mRequest).getProgramIndex();
				newValue = Integer.parseInt(((SetUnitProgramCycleRequest) mRequest).getUnitValue().getValue());
				if (((SetUnitProgramCycleRequest) mRequest).isForLeft()) {
					IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).cycle.left = newValue;
				} else {
					IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).cycle.cycle = newValue;
				}
				break;
			case RequestSetUnitProgramDaysOfMonth:
				programIndex = ((SetUnitProgramDaysOfMonthRequest) mRequest).getProgramIndex();
				newValue = Integer.parseInt(((SetUnitProgramDaysOfMonthRequest) mRequest).getUnitValue().getValue());
				// The same ordinal lookup as for valves, with the same range rule.
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).month_mode = ModelEnums.MonthMode.values()[newValue];
				break;
			case RequestSetUnitProgramDaysOfWeek:
				programIndex = ((SetUnitProgramDaysOfWeekRequest) mRequest).getProgramIndex();
				days = Integer.parseInt(((SetUnitProgramDaysOfWeekRequest) mRequest).getUnitValue().getValue());
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programIndex).days = IrrigationUnitOperationsUtils
						.buildIrrigatingDaysOfWeek(days);
				break;
			case RequestSetUnitDateTime:
				// The only branch that delegates; it needs the request to be a
				// SetUnitDateTimeRequest.
				setUnitDateTimeConfiguration();
				break;
			default:
				break;
		}

		// Runs after every branch, including the default one, so the connected device is stored
		// even when no field changed.
		IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());
	}

	/**
	 * Casts the request to SetUnitDateTimeRequest, so any other request type throws
	 * ClassCastException. Time and date are both built from the same request, and isTimeNotSet is
	 * cleared only after both are stored.
	 */
	private void setUnitDateTimeConfiguration() {
        SetUnitDateTimeRequest request =  (SetUnitDateTimeRequest)mRequest;

        DeviceTime deviceTime = new DeviceTime(request);
        IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setDeviceTime(deviceTime);

        DeviceDate deviceDate = new DeviceDate(request);
        IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().setDeviceDate(deviceDate);

        IrrigationUnitManager.getSharedInstance().getConnectedDevice().isTimeNotSet = false;
    }


	/**
	 * The reason is always UNKNOWN, so a caller cannot tell a timeout from a rejected reply;
	 * pending adapter requests are cancelled after both listeners hear of the failure.
	 */
	private void handleOperationFailure() {
		mOperationListener.operationFailed(this);
		mOperationExecuteListener.OperationFailure(FailureReason.UNKNOWN);
		adapter.cancelAllRequests();
	}

	/**
	 * Sets the settings, irrigation and calendar refresh flags before telling the manager, which
	 * may disconnect and starts the next queued operation. Success is reported to the caller last.
	 */
	@Override
	protected void finish() {
		super.finish();

		MyApp.needToRefreshSettingsView = true;
		MyApp.needToRefreshIrrigationView = true;
		MyApp.needToRefreshCalendarView = true;
		mOperationListener.operationFinished(this);
		mOperationExecuteListener.OperationSuccess();
	}

	/**
	 * Every reply leads to a verdict: a ResponseSetUnitParameters reply is stored and checked,
	 * while a reply of another type is checked against the response already held.
	 */
	@Override
	public void receivedResponse(BaseResponse response) {
		switch (response.getResponseType()) {
			case ResponseSetUnitParameters:
				mSetParametersResponse = (BaseSetUnitParametersResponse) response;
				break;
			default:
				break;
		}

		if (isOperationCompleted()) {
			complete();
		} else {
			handleOperationFailure();
		}
	}

	/**
	 * Timeouts and transport failures take the same failure path as an error reply.
	 */
	@Override
	public void requestTimeout(BaseRequest request) {
		handleOperationFailure();
	}

	@Override
	public void requestFailed(BaseRequest request) {
		handleOperationFailure();
	}

	public CommunicationAdapter.OperationExecuteListener getOperationExecuteListener() {
		return mOperationExecuteListener;
	}

	public void setOperationExecuteListener(CommunicationAdapter.OperationExecuteListener mOperationExecuteListener) {
		this.mOperationExecuteListener = mOperationExecuteListener;
	}

	/**
	 * True only for valve-count requests; the manager checks this after a successful finish and
	 * disconnects.
	 */
	public boolean isNeedToResetConnection() {
		return mRequest.getRequestType().equals(CommunicationEnums.RequestType.RequestSetUnitValveCount);
	}

}
