/*
 * Authenticates with the unit using the given password, reads its configuration hash signature,
 * and fetches full settings only when that signature differs from the stored one or the unit has
 * not finished loading data. start() sends the authentication and signature requests as one batch.
 * Each response is stored by type and then checked in order: failed authentication unpairs the
 * unit and fails with the AUTHENTICATION reason, a completed state calls complete(), and a
 * signature reply otherwise triggers a settings request. On completion the code either marks the
 * existing valves and programs as synced or rebuilds them from the settings, keeping user names
 * and images. Timeouts and failed requests fail with the UNKNOWN reason.
 */
package com.evreto.operations;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.Requests.AuthenticationCommandRequest;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetSettingsRequest;
import com.valrovex.communication.Requests.GetUnitHashSignatureRequest;
import com.valrovex.communication.Responses.AuthenticationCommandResponse;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.GetSettingsResponse;
import com.valrovex.communication.Responses.GetUnitHashSignatureResponse;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.FailureReason;
import com.valrovex.protocol.ProtocolEnums;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.Configuration;

import java.util.ArrayList;

public class OperationIrrigationUnitConfiguration extends BaseOperation implements CommunicationAdapter.CommunicationAdapterCallback{

    public AuthenticationCommandResponse authentication;
    public GetUnitHashSignatureResponse signature;
    public GetSettingsResponse configuration;
    /**
     * Sent only in the authentication request built by start().
     */
    private String password;

    public OperationIrrigationUnitConfiguration(CommunicationAdapter.OperationExecuteListener listener,IrrigationUnit unit, CommunicationAdapter adapter, String password) {
        super(adapter, unit);
        authentication = new AuthenticationCommandResponse();
        signature = new GetUnitHashSignatureResponse();
        configuration = new GetSettingsResponse();
        this.password = password;
        setOperationExecuteListener(listener);
    }

    @Override
    public void start() {
        adapter.setCommunicationAdapterCallback(this);
        ArrayList<BaseRequest> requests = new ArrayList<>(4);
        requests.add(new AuthenticationCommandRequest(this.password));
        requests.add(new GetUnitHashSignatureRequest());
        adapter.sendRequests(requests);
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.OperationIrrigationUnitConfiguration;
    }

    @Override
    public void cancel() {
        adapter.cancelAllRequests();
    }

    @Override
    public boolean isOperationCompleted() {
        // Complete when the local signature matches the unit's and data has finished loading, or
        // when a settings reply carrying a unique device ID has been stored.
        if (irrigationUnit.getHashSignature() == signature.getHashKeySignature()){
            if (irrigationUnit.isFinishedLoadingData()){
                return true;
            }
        }
        if (configuration.getUniqueDeviceID() == null ) {
            return false;
        }

        return true;
    }

    protected void finish() {
        super.finish();
        mOperationListener.operationFinished(this);
        mOperationExecuteListener.OperationSuccess();
    }

    @Override
    public void receivedResponse(BaseResponse response) {

        switch (response.getResponseType()) {

            case ResponseAuthentication:
                this.authentication = (AuthenticationCommandResponse) response;
                break;
            case ResponseTypeGetSettings:
                configuration = (GetSettingsResponse) response;
                break;

            case ResponseTypeGetUnitHashSignature:
                signature = (GetUnitHashSignatureResponse) response;
                break;
            default: {

            }
        }

        // Authentication failure is tested first, so a rejected password can never reach
        // completion, even when the other conditions hold.
        if ((response.getResponseType() == CommunicationEnums.ResponseType.ResponseAuthentication) && (authentication.getErrorCode() != ProtocolEnums.ErrorCode.ErrorCodeNoError)) {

            irrigationUnit.paired = false;
            handleOperationFailure(true);
        }
        else if (isOperationCompleted())
        {
            complete();
        }
        else if (response.getResponseType() == CommunicationEnums.ResponseType.ResponseTypeGetUnitHashSignature)
        {
            // Settings are requested only after the signature reply; a response of any other type
            // that does not complete the operation is ignored while the operation waits.
            if ((irrigationUnit.getHashSignature() != signature.getHashKeySignature()) || !irrigationUnit.isFinishedLoadingData()){
                // Stores the message in the shared static field before updating the dialog.
                MyApp.PROCESS_MESSAGE = MyApp.getSharedInstance().getString(R.string.Loading_Configuration);
                getOperationExecuteListener().OperationUpdateDialog(MyApp.PROCESS_MESSAGE);
                adapter.sendRequest(new GetSettingsRequest());
            }
        }
    }

    @Override
    public void requestTimeout(BaseRequest request) {
        handleOperationFailure(false);
    }

    @Override
    public void requestFailed(BaseRequest request) {
        handleOperationFailure(false);
    }

    @Override
    protected void handleOperationCompletion() {
        super.handleOperationCompletion();
        Configuration samAppConfig;

        // A changed signature clears the loaded flag, which forces the rebuild branch below; for
        // example, if the stored signature is 10 and the unit reports 12, the flag becomes false
        // and the signature becomes 12.
        if (irrigationUnit.getHashSignature() != signature.getHashKeySignature()){
           irrigationUnit.setFinishedLoadingData(false);
           irrigationUnit.setHashSignature(signature.getHashKeySignature());
        }

        // If the signature is unchanged and data is already loaded, the existing models are only
        // marked as synced.
        if (irrigationUnit.isFinishedLoadingData()){
            for (ValveModel valve : irrigationUnit.valves){
                valve.setSync(true);
            }
            for (ProgramModel program : irrigationUnit.programs){
                program.setSync(true);
            }
        } else {
            // The new configuration is set before the loop below, because the loop reads the valve
            // count from it.
            samAppConfig = ModelFactory.buildConfigurationFromResponse(configuration);
            irrigationUnit.setConfigurations(samAppConfig);
            ArrayList<ValveModel> valves = new ArrayList<ValveModel>();
            // Keeps names and images at indexes that already exist; for example, 2 old valves and
            // a count of 4 give valves 0 and 1 their old names, while 2 and 3 keep their defaults.
            for (int i=0; i< irrigationUnit.getConfigurations().getNumberOfValves() ; i++){
                ValveModel valve = new ValveModel(i);
                if (i < irrigationUnit.valves.size()){
                    if (irrigationUnit.valves.get(i).name != null && !irrigationUnit.valves.get(i).name.isEmpty()){
                        valve.name = irrigationUnit.valves.get(i).name;
                    }
                    if (irrigationUnit.valves.get(i).image_path != null && !irrigationUnit.valves.get(i).image_path.isEmpty()){
                        valve.image_path = irrigationUnit.valves.get(i).image_path;
                    }
                }
                valves.add(valve);
            }
            irrigationUnit.valves = valves;
            ArrayList<ProgramModel> programs = new ArrayList<ProgramModel>();
            // Always rebuilds exactly three programs and reads existing programs 0 to 2 without a
            // size check, so the unit must already hold at least three.
            for (int i=0 ; i<3 ; i++){
                ProgramModel program = new ProgramModel(i);
                if (irrigationUnit.programs.get(i).image_path != null && !irrigationUnit.programs.get(i).image_path.isEmpty()){
                    program.image_path = irrigationUnit.programs.get(i).image_path;
                }
                programs.add(program);
            }
            irrigationUnit.programs = programs;
            // Pairing is set only on the rebuild branch.
            irrigationUnit.setPaired(true);
        }

        IrrigationUnit.replaceUnit(irrigationUnit);
        IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
    }

    /**
     * Notifies the execute listener before the operation listener, the reverse of the order in
     * finish().
     */
    private void handleOperationFailure(boolean dueToAuthentication) {
        mOperationExecuteListener.OperationFailure(dueToAuthentication?FailureReason.AUTHENTICATION:FailureReason.UNKNOWN);
        mOperationListener.operationFailed(this);
        adapter.cancelAllRequests();
    }

    public CommunicationAdapter.OperationExecuteListener getOperationExecuteListener() {
        return mOperationExecuteListener;
    }

    public void setOperationExecuteListener(CommunicationAdapter.OperationExecuteListener mOperationExecuteListener) {
        this.mOperationExecuteListener = mOperationExecuteListener;
    }
}
