/*
 * Maps each request type to the response type that corresponds to it, with one static switch and
 * no state, so calls can come in any order. Read requests each get a response type of their own.
 * Every set-parameter request shares ResponseSetUnitParameters. The command requests, including
 * setting the password, share ResponseUnitCommands.
 */
package com.valrovex.communication;

public class RequestResponseMapper {
    /**
     * The pairing is fixed. A null argument makes the enum switch throw NullPointerException. Any
     * type without a case below reaches default and throws UnsupportedOperationException instead
     * of returning null, so a new RequestType needs a case here too.
     */
    public static CommunicationEnums.ResponseType responseTypeForRequestType(CommunicationEnums.RequestType requestType) {
        switch (requestType) {
            case RequestTypeGetSettings:
                return CommunicationEnums.ResponseType.ResponseTypeGetSettings;

            case RequestGetCurrentStatus:
                return CommunicationEnums.ResponseType.ResponseGetCurrentStatus;

            case RequestGetSingleProgram:
                return CommunicationEnums.ResponseType.ResponseGetSingleProgram;

            case RequestGetSingleValve:
                return CommunicationEnums.ResponseType.ResponseGetSingleValve;

            case RequestGetUnitEventsLogger:
                return CommunicationEnums.ResponseType.ResponseGetUnitEventsLogger;

            case RequestAuthentication:
                return CommunicationEnums.ResponseType.ResponseAuthentication;

            case RequestTypeGetUnitHashSignature:
                return CommunicationEnums.ResponseType.ResponseTypeGetUnitHashSignature;

            case RequestGetUnitObjectsLeftValue:
                return CommunicationEnums.ResponseType.ResponseGetUnitObjectsLeftValue;

            // Unit, valve and program setters all fall through to one shared response type, so the
            // response type alone does not tell these requests apart.
            case RequestSetUnitName:
            case RequestSetUnitValveCount:
            case RequestSetUnitDosageMode:
            case RequestSetUnitDaysMode:
            case RequestSetUnitIrrigationMode:
            case RequestSetUnitMainValveState:
            case RequestSetUnitBuzzer:
            case RequestSetUnitFlowSwitch:
            case RequestSetUnitMVDelay:
            case RequestSetUnitLeakageDelay:
            case RequestSetUnitMVMode:
            case RequestSetUnitWaterBudget:

            case RequestSetUnitValveStartTime:
            case RequestSetUnitValveDosagePerStart:
            case RequestSetUnitValveCommonDosage:
            case RequestSetUnitDateTime:
            case RequestSetUnitValveDaysOfMonth:
            case RequestSetUnitValveDaysOfWeek:
            case RequestSetUnitValveCycle:

            case RequestSetUnitProgramStartTime:
            case RequestSetUnitProgramDosagePerValve:
            case RequestSetUnitProgramDaysOfWeek:
            case RequestSetUnitProgramDaysOfMonth:
            case RequestSetUnitProgramCycle:
                return CommunicationEnums.ResponseType.ResponseSetUnitParameters;

            // RequestSetUnitPassword lands here rather than with the setters above, because its
            // request class is a command request. All of these share ResponseUnitCommands.
            case RequestStartValve:
            case RequestStopValve:
            case RequestSuspendValve:
            case RequestClearValveAlarms:
            case RequestReleaseValve:
            case RequestStartProgram:
            case RequestStopProgram:
            case RequestSuspendProgram:
            case RequestClearProgramAlarms:
            case RequestSkipIrrigatingValve:
            case RequestReleaseProgram:
            case RequestFreezeUnit:
            case RequestReleaseUnit:
            case RequestClearUnitAlarms:
            case RequestEraseUnitLogger:
            case RequestUnitFactoryReset:
            case RequestSetUnitPassword:
                return CommunicationEnums.ResponseType.ResponseUnitCommands;
            default:
                throw new UnsupportedOperationException("Unknown RequestType: " + requestType);
        }
    }
}
