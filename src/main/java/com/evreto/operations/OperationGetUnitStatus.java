/*
 * Fetches an irrigation unit's current status with one request and, on a valid reply, copies it
 * into the unit model and registers that unit as the connected device. start() makes this object
 * the adapter callback and sends the request. receivedResponse stores a status reply and then
 * either calls complete() or takes the failure path. Timeouts and failed requests take the same
 * failure path, which notifies both listeners and cancels pending adapter requests. The execute
 * listener is set in the constructor because finish() and the failure path call it without a null
 * check.
 */
package com.evreto.operations;

import android.util.Log;

import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetCurrentStatusRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetCurrentStatusResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.objects.IrrigationUnitStatus;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ProgramStatus;
import com.evreto.model.objects.ValveStatus;

import java.util.ArrayList;

public class OperationGetUnitStatus extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback {

    /**
     * Replaced by the first status reply received; a momentary status of -1 marks it as not yet
     * valid.
     */
    public GetCurrentStatusResponse unitStatus;

    public OperationGetUnitStatus(CommunicationAdapter.OperationExecuteListener listener,IrrigationUnit unit, CommunicationAdapter adapter) {
        super(adapter, unit);
        unitStatus = new GetCurrentStatusResponse();
        setOperationExecuteListener(listener);
    }

    @Override
    public void start() {
        adapter.setCommunicationAdapterCallback(this);
        adapter.sendRequest(new GetCurrentStatusRequest());
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.OperationGetUnitStatus;
    }

    @Override
    public void cancel() {
        adapter.cancelAllRequests();
    }

    @Override
    public boolean isOperationCompleted() {
        // A reply of another type leaves unitStatus unchanged, so a stray response fails the
        // operation unless a valid status is already stored.
        return (unitStatus != null && unitStatus.getMomentaryStatus() != -1);
    }

    /**
     * Notifies the inherited operation listener first, then the execute listener.
     */
    protected void finish() {
        super.finish();
        mOperationListener.operationFinished(this);
        mOperationExecuteListener.OperationSuccess();

    }

    @Override
    public void receivedResponse(BaseResponse response) {

        switch (response.getResponseType()) {

            case ResponseGetCurrentStatus:
                unitStatus = (GetCurrentStatusResponse) response;
                break;
            default: {

            }
        }

        // Every response ends in completion or failure; the operation never waits for a second
        // reply.
        if (isOperationCompleted()) {
            complete();
        } else {
            handleOperationFailure();
        }
    }

    @Override
    public void requestTimeout(BaseRequest request) {
        handleOperationFailure();
    }

    @Override
    public void requestFailed(BaseRequest request) {
        handleOperationFailure();
    }

    @Override
    protected void handleOperationCompletion() {
        super.handleOperationCompletion();

        IrrigationUnitStatus status = ModelFactory.buildUnitStatusModelFromResponse(unitStatus);

        // The frozen flag takes precedence; any unit that is not frozen is marked CONNECTED.
        if (status.momentaryStatus.isUnitFrozen){
            irrigationUnit.status = ModelEnums.DeviceStatus.FREEZE;
        } else {
            irrigationUnit.status = ModelEnums.DeviceStatus.CONNECTED;
        }
        Log.i("com.evreto","time not set: " + status.momentaryStatus.isTimeNotSet);

        irrigationUnit.getConfigurations().setNumberOfEvents(status.numberOfEvents);
        // Combines the separate momentary flags into one unit state.
        irrigationUnit.momentaryStatus = status.momentaryStatus.getUnitStateByStatusCombinations();
        irrigationUnit.latchedStatus = status.latchedStatus;
        irrigationUnit.isTimeNotSet =status.momentaryStatus.isTimeNotSet;
        irrigationUnit.setBatteryLevel(status.batteryPercent);
        irrigationUnit.getConfigurations().setPanicState(status.momentaryStatus.isPanicSwitchActivated);
        irrigationUnit.getConfigurations().setWaterLeakageState(status.momentaryStatus.hasWaterLeakage);
        setValveStatus(status.valvesStatus);
        setProgramStatus(status.programsStatus);
        // The signature is read from the raw response, not from the built model.
        setUnitSignatureHashKey(unitStatus.getHashKeySignature());

        // The stored unit is replaced before it is set as the connected device, so both refer to
        // the updated object.
        IrrigationUnit.replaceUnit(irrigationUnit);
        IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
    }

    private void setUnitSignatureHashKey(long hashKeySignature) {
        Log.i("com.evreto","Local Signature: " + irrigationUnit.getHashSignature() + " VS Unit Signature: " + hashKeySignature);
        // Writes the signature only when it differs from the local one.
        if (irrigationUnit.getHashSignature() != hashKeySignature){
            irrigationUnit.setHashSignature(hashKeySignature);
        }
    }

    private void setProgramStatus(ArrayList<ProgramStatus> programsStatus) {

        // An empty list leaves every program state unchanged.
        if (programsStatus.size() == 0) {
            return;
        }

        // Loops over the unit's programs and indexes the reply by the same position, so the reply
        // must hold at least as many entries; for example, 3 programs need 3 entries or get()
        // throws.
        for (int i = 0; i < irrigationUnit.programs.size(); i++) {
            irrigationUnit.programs.get(i).state = programsStatus.get(i).getProgramStateByStatusCombinations();
        }
    }

    private void setValveStatus(ArrayList<ValveStatus> valvesStatus) {

        if (valvesStatus.size() == 0) {
            return;
        }

        for (int i = 0; i < irrigationUnit.valves.size(); i++) {

            // In by-valve mode each valve takes its own state; otherwise the state depends on the
            // selected program's duration for that valve.
            if (irrigationUnit.getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE) {
                irrigationUnit.valves.get(i).state = valvesStatus.get(i).getValveStateByStatusCombinations();
            } else {
                // Sets the dosage flag on the reply object before computing the state; a duration
                // of 0 gives false and a duration of 5 gives true.
                valvesStatus.get(i).hasWaterDosage = (irrigationUnit.getSelectedProgram().valveDurations.get(i).getDuration() > 0);
                irrigationUnit.valves.get(i).state = valvesStatus.get(i).getProgramValveStateByStatusCombinations();
            }
            // Attaches the problem text to the state object that was just assigned.
            irrigationUnit.valves.get(i).state.stateExtraDescription = valvesStatus.get(i).buildProblemsDescription();
        }
    }

    /**
     * Cancels pending requests last, after both listeners have been told.
     */
    private void handleOperationFailure() {
        mOperationListener.operationFailed(this);
        mOperationExecuteListener.OperationFailure(FailureReason.UNKNOWN);
        adapter.cancelAllRequests();
    }

    public CommunicationAdapter.OperationExecuteListener getOperationExecuteListener() {
        return mOperationExecuteListener;
    }

    public void setOperationExecuteListener(CommunicationAdapter.OperationExecuteListener mOperationExecuteListener) {
        this.mOperationExecuteListener = mOperationExecuteListener;
    }
}
