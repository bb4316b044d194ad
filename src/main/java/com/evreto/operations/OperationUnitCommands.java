/*
 * Sends a single unit command request and, when the unit replies with no error, applies its effect
 * to the operation's unit before reporting success. The request is not passed to the constructor
 * and must be set with setRequest before start, because start sends it and every later step reads
 * its type. Replies, timeouts and failures arrive through the adapter callback and lead either to
 * the inherited complete path or to handleOperationFailure. After a successful factory reset,
 * isNeedToResetConnection tells the manager to reset the device and disconnect.
 */
package com.evreto.operations;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.Requests.BaseCommandRequest;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.SetUnitPasswordCommandRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.BaseUnitCommandResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.valrovex.protocol.ProtocolEnums;
import com.evreto.MyApp;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;

public class OperationUnitCommands extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback {

    /**
     * Starts as an empty response, so a reply of another type is judged by this object's error
     * code.
     */
    private BaseUnitCommandResponse mCommandResponse = new BaseUnitCommandResponse();
    private BaseCommandRequest mRequest;

    public OperationUnitCommands(CommunicationAdapter.OperationExecuteListener listener, CommunicationAdapter adapter, IrrigationUnit unit) {
        super(adapter, unit);

        setOperationExecuteListener(listener);
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.OperationUnitCommands;
    }

    @Override
    public void cancel() {
        adapter.cancelAllRequests();
    }

    @Override
    public void start() {
        adapter.setCommunicationAdapterCallback(this);
        adapter.sendRequest(mRequest);
    }

    @Override
    public boolean isOperationCompleted() {
        return mCommandResponse != null && mCommandResponse.getErrorCode() == ProtocolEnums.ErrorCode.ErrorCodeNoError;
    }

    /**
     * Reports success to the caller before the manager, the reverse of the order the
     * parameter-setting operation uses.
     */
    @Override
    protected void finish() {
        super.finish();
        mOperationExecuteListener.OperationSuccess();
        mOperationListener.operationFinished(this);
    }

    /**
     * Changes only the unit held by this operation, then stores it and makes it the connected
     * device. Erasing the logger empties its event list, and a password command stores the
     * request's value as the unit password.
     */
    @Override
    protected void handleOperationCompletion() {
        super.handleOperationCompletion();
        switch (mRequest.getRequestType()) {
            case RequestEraseUnitLogger:
                irrigationUnit.unitEvents.clear();
                MyApp.needToRefreshAlarmsView = true;
                break;

            case RequestSetUnitPassword:
                irrigationUnit.setPassword(((SetUnitPasswordCommandRequest) mRequest).getUnitValue().getValue());
                MyApp.needToRefreshSettingsView = true;
                break;
            default:
                break;
        }

        IrrigationUnit.replaceUnit(irrigationUnit);
        IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
    }

    /**
     * The reason is always UNKNOWN; the caller hears of the failure before the manager, and
     * pending requests are cancelled last.
     */
    private void handleOperationFailure() {
        mOperationExecuteListener.OperationFailure(FailureReason.UNKNOWN);
        mOperationListener.operationFailed(this);
        adapter.cancelAllRequests();
    }

    public CommunicationAdapter.OperationExecuteListener getOperationExecuteListener() {
        return mOperationExecuteListener;
    }

    public void setOperationExecuteListener(CommunicationAdapter.OperationExecuteListener operationExecuteListener) {
        this.mOperationExecuteListener = operationExecuteListener;
    }

    @Override
    public void receivedResponse(BaseResponse response) {
        switch (response.getResponseType()) {
            case ResponseUnitCommands:
                mCommandResponse = (BaseUnitCommandResponse) response;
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

    @Override
    public void requestTimeout(BaseRequest request) {
        handleOperationFailure();
    }

    @Override
    public void requestFailed(BaseRequest request) {
        handleOperationFailure();
    }

    public BaseCommandRequest getRequest() {
        return mRequest;
    }

    public void setRequest(BaseCommandRequest mRequest) {
        this.mRequest = mRequest;
    }

    /**
     * True only for factory-reset commands; setRequest must have been called first.
     */
    public boolean isNeedToResetConnection() {
        return mRequest.getRequestType().equals(CommunicationEnums.RequestType.RequestUnitFactoryReset);
    }

}
