/*
 * Turns each request object into an outgoing Packet. parseRequest switches on the request's type
 * and hands it to one private static builder for that type. A typical builder creates a fresh
 * request-direction Header, fills one or two tags and wraps them in a Packet, so no state carries
 * over from one call to the next. Setting requests become write tags that pair a Locator with the
 * value to store; each Locator is built from a Configuration, System, Valve or Program object plus
 * a property code. Queries become read tags listing locators, and actions become command tags
 * carrying the request's command id plus decimal parameters.
 */
package com.valrovex.communication.parsers;

import com.valrovex.communication.Requests.AuthenticationCommandRequest;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.ClearProgramAlarmsCommandRequest;
import com.valrovex.communication.Requests.ClearUnitAlarmsCommandRequest;
import com.valrovex.communication.Requests.ClearValveAlarmsCommandRequest;
import com.valrovex.communication.Requests.EraseUnitLoggerCommandRequest;
import com.valrovex.communication.Requests.FreezeUnitCommandRequest;
import com.valrovex.communication.Requests.GetSingleProgramRequest;
import com.valrovex.communication.Requests.GetSingleValveRequest;
import com.valrovex.communication.Requests.GetUnitEventsLoggerRequest;
import com.valrovex.communication.Requests.GetUnitObjectsLeftValueRequest;
import com.valrovex.communication.Requests.ReleaseProgramCommandRequest;
import com.valrovex.communication.Requests.ReleaseUnitCommandRequest;
import com.valrovex.communication.Requests.ReleaseValveCommandRequest;
import com.valrovex.communication.Requests.SetUnitBuzzerRequest;
import com.valrovex.communication.Requests.SetUnitDateTimeRequest;
import com.valrovex.communication.Requests.SetUnitDaysModeRequest;
import com.valrovex.communication.Requests.SetUnitDosageModeRequest;
import com.valrovex.communication.Requests.SetUnitFlowSwitchRequest;
import com.valrovex.communication.Requests.SetUnitIrrigationModeRequest;
import com.valrovex.communication.Requests.SetUnitLeakageDelayRequest;
import com.valrovex.communication.Requests.SetUnitMVDelayRequest;
import com.valrovex.communication.Requests.SetUnitMVModeRequest;
import com.valrovex.communication.Requests.SetUnitMainValveStateRequest;
import com.valrovex.communication.Requests.SetUnitNameRequest;
import com.valrovex.communication.Requests.SetUnitPasswordCommandRequest;
import com.valrovex.communication.Requests.SetUnitProgramCycleRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitProgramDosagePerValveRequest;
import com.valrovex.communication.Requests.SetUnitProgramStartTimeRequest;
import com.valrovex.communication.Requests.SetUnitValveCommonDosageRequest;
import com.valrovex.communication.Requests.SetUnitValveCountRequest;
import com.valrovex.communication.Requests.SetUnitValveCycleRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitValveDosagePerStartRequest;
import com.valrovex.communication.Requests.SetUnitValveStartTimeRequest;
import com.valrovex.communication.Requests.SetUnitWaterBudgetRequest;
import com.valrovex.communication.Requests.SkipIrrigatingValveCommandRequest;
import com.valrovex.communication.Requests.StartProgramCommandRequest;
import com.valrovex.communication.Requests.StartValveCommandRequest;
import com.valrovex.communication.Requests.StopProgramCommandRequest;
import com.valrovex.communication.Requests.StopValveCommandRequest;
import com.valrovex.communication.Requests.SuspendProgramCommandRequest;
import com.valrovex.communication.Requests.SuspendValveCommandRequest;
import com.valrovex.communication.Requests.UnitFactoryResetCommandRequest;
import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.objects.Configuration;
import com.valrovex.protocol.objects.Configuration.ConfigurationProperty;
import com.valrovex.protocol.objects.Program;
import com.valrovex.protocol.objects.Program.ProgramProperty;
import com.valrovex.protocol.objects.System;
import com.valrovex.protocol.objects.System.SystemProperty;
import com.valrovex.protocol.objects.Valve;
import com.valrovex.protocol.objects.Valve.ValveProperty;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.requests.RequestCommandTag;
import com.valrovex.protocol.tags.requests.RequestEventTag;
import com.valrovex.protocol.tags.requests.RequestReadTag;
import com.valrovex.protocol.tags.requests.RequestStatusTag;
import com.valrovex.protocol.tags.requests.RequestWriteTag;

import java.util.ArrayList;

/**
 * Has no fields, so calls cannot affect one another through this class. Each conversion goes
 * through the static parseRequest, and the per-type builders below are private to it.
 */
public class RequestParser {

    /**
     * A no-argument constructor is kept public, but every method is static, so no instance is
     * needed to call parseRequest.
     */
    public RequestParser() {
    }

    /**
     * Returns the packet built by the builder that matches the request's type. Each builder casts
     * the request to the concrete class its type implies. A request reporting RequestStartValve
     * that is not a StartValveCommandRequest therefore fails the cast with ClassCastException, and
     * no packet is produced.
     */
    public static Packet parseRequest(BaseRequest request) {
        // Not initialised here. Every case below either assigns it or throws, which is what lets
        // the compiler accept the return at the end.
        Packet parsedPacket;

        // The case labels are bare enum constants, so this is an enum switch. A null type throws
        // NullPointerException before any case is tried, and a null request fails earlier, at the
        // getRequestType call itself.
        switch (request.getRequestType()) {
            // These two queries, and RequestGetCurrentStatus below, take no argument because their
            // packets depend on nothing in the request.
            case RequestTypeGetSettings:
                parsedPacket = parseGetSettingsRequest();
                break;
            case RequestTypeGetUnitHashSignature:
                parsedPacket = parseGetUnitHashSignatureRequest();
                break;
            case RequestGetCurrentStatus:
                parsedPacket = parseGetCurrentStatus();
                break;
            case RequestGetPrograms:
                parsedPacket = parseGetPrograms(request);
                break;
            case RequestGetSingleProgram:
                parsedPacket = parseGetSingleProgram(request);
                break;
            case RequestGetValves:
                parsedPacket = parseGetValves(request);
                break;
            case RequestGetSingleValve:
                parsedPacket = parseGetSingleValve(request);
                break;
            // From here the valve action commands start. Their builders send the valve number one
            // higher than the request holds it.
            case RequestStartValve:
                parsedPacket = parseStartValve(request);
                break;
            case RequestStopValve:
                parsedPacket = parseStopValve(request);
                break;
            case RequestSuspendValve:
                parsedPacket = parseSuspendValve(request);
                break;
            case RequestClearValveAlarms:
                parsedPacket = parseClearValveAlarms(request);
                break;
            case RequestClearUnitAlarms:
                parsedPacket = parseClearUnitAlarms(request);
                break;
            case RequestEraseUnitLogger:
                parsedPacket = parseEraseUnitLogger(request);
                break;
            case RequestUnitFactoryReset:
                parsedPacket = parseUnitFactoryReset(request);
                break;
            // Program action commands, whose builders likewise send the program number plus one as
            // the first parameter.
            case RequestStartProgram:
                parsedPacket = parseStartProgram(request);
                break;
            case RequestStopProgram:
                parsedPacket = parseStopProgram(request);
                break;
            case RequestSuspendProgram:
                parsedPacket = parseSuspendProgram(request);
                break;
            case RequestClearProgramAlarms:
                parsedPacket = parseClearProgramAlarms(request);
                break;
            case RequestSkipIrrigatingValve:
                parsedPacket = parseSkipValve(request);
                break;
            case RequestReleaseValve:
                parsedPacket = parseReleaseValve(request);
                break;
            case RequestReleaseProgram:
                parsedPacket = parseReleaseProgram(request);
                break;
            case RequestFreezeUnit:
                parsedPacket = parseFreezeIrrigationUnit(request);
                break;
            case RequestReleaseUnit:
                parsedPacket = parseReleaseIrrigationUnit(request);
                break;
            case RequestAuthentication:
                parsedPacket = parseAuthentication(request);
                break;
            // Configuration writes. Each builds one write tag holding a single locator-value pair
            // for one configuration property.
            case RequestSetUnitName:
                parsedPacket = parseSetUnitName(request);
                break;
            case RequestSetUnitPassword:
                parsedPacket = parseUnitPassword(request);
                break;
            case RequestSetUnitValveCount:
                parsedPacket = parseSetUnitValveCount(request);
                break;
            case RequestSetUnitIrrigationMode:
                parsedPacket = parseSetUnitIrrigationMode(request);
                break;
            case RequestSetUnitDosageMode:
                parsedPacket = parseSetUnitDosageMode(request);
                break;
            case RequestSetUnitDaysMode:
                parsedPacket = parseSetUnitDaysMode(request);
                break;
            case RequestSetUnitMVMode:
                parsedPacket = parseSetUnitMVMode(request);
                break;
            case RequestSetUnitMVDelay:
                parsedPacket = parseSetUnitMVDelay(request);
                break;
            case RequestSetUnitLeakageDelay:
                parsedPacket = parseSetUnitLeakageDelay(request);
                break;
            case RequestSetUnitMainValveState:
                parsedPacket = parseSetUnitMainValveState(request);
                break;
            case RequestSetUnitBuzzer:
                parsedPacket = parseSetUnitBuzzerMode(request);
                break;
            case RequestSetUnitFlowSwitch:
                parsedPacket = parseSetUnitFlowSwitchMode(request);
                break;
            case RequestSetUnitWaterBudget:
                parsedPacket = parseSetUnitWaterBudget(request);
                break;
            // Schedule writes addressed to a valve or program index. Start times and dosages add a
            // second sub-index that picks one slot.
            case RequestSetUnitValveStartTime:
                parsedPacket = parseSetUnitValveStartTime(request);
                break;
            case RequestSetUnitProgramStartTime:
                parsedPacket = parseSetUnitProgramStartTime(request);
                break;
            case RequestSetUnitValveDosagePerStart:
                parsedPacket = parseSetUnitValveDosagePerStart(request);
                break;
            case RequestSetUnitProgramDosagePerValve:
                parsedPacket = parseSetUnitProgramDosagePerValve(request);
                break;
            case RequestSetUnitValveCommonDosage:
                parsedPacket = parseSetUnitValveCommonDosage(request);
                break;
            case RequestSetUnitValveDaysOfMonth:
                parsedPacket = parseSetUnitValveDaysOfMonth(request);
                break;
            case RequestSetUnitProgramDaysOfMonth:
                parsedPacket = parseSetUnitProgramDaysOfMonth(request);
                break;
            case RequestSetUnitValveDaysOfWeek:
                parsedPacket = parseSetUnitValveDaysOfWeek(request);
                break;
            case RequestSetUnitProgramDaysOfWeek:
                parsedPacket = parseSetUnitProgramDaysOfWeek(request);
                break;
            case RequestSetUnitValveCycle:
                parsedPacket = parseSetUnitValveCycle(request);
                break;
            case RequestSetUnitProgramCycle:
                parsedPacket = parseSetUnitProgramCycle(request);
                break;
            case RequestSetUnitDateTime:
                parsedPacket = parseSetUnitDateTime(request);
                break;
            case RequestGetUnitEventsLogger:
                parsedPacket = parseGetUnitEventLogger(request);
                break;
            case RequestGetUnitObjectsLeftValue:
                parsedPacket = parseGetUnitObjectsLeftValue(request);
                break;
            // Any constant of the request-type enum that has no case above lands here. The
            // exception message names the type so the missing mapping can be spotted.
            default:
                throw new UnsupportedOperationException("Unknown RequestType: " + request.getRequestType());
        }

        return parsedPacket;
    }

    /**
     * Builds a packet with a single event tag. The event id goes straight into the RequestEventTag
     * constructor, so no Locator is involved, unlike the read builders further down.
     */
    private static Packet parseGetUnitEventLogger(BaseRequest request) {
        GetUnitEventsLoggerRequest loggerRequest = (GetUnitEventsLoggerRequest) request;

        // Each packet gets its own Header marked as a request; headers are never shared or reused
        // between calls.
        Header header = new Header(ProtocolEnums.Direction.DirectionRequest);

        ArrayList<BaseTag> tags = new ArrayList<>();
        // The id is passed as the request returns it, with no offset. This differs from the valve
        // and program numbers in the command builders, which are shifted by one.
        RequestEventTag tag = new RequestEventTag((loggerRequest.getEventId()));
        tags.add(tag);

        return new Packet(header, tags);
    }

    /**
     * Writes the unit's device name. The DeviceName locator is paired with the request's value
     * exactly as the request holds it, so no formatting or length check happens in this method.
     */
    private static Packet parseSetUnitName(BaseRequest p_pRequest) {
        SetUnitNameRequest l_pRequest = (SetUnitNameRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        // The Configuration instance is used here only to produce the locator for the property
        // code.
        Configuration configuration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        // The property enum's getValue supplies the code that buildLocatorForProperty turns into
        // an address. The same call in parseGetSettingsRequest reads this field back.
        Locator l_vLocator = configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDeviceName.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Writes the number of valves. The value is forwarded without any range check here.
     * parseGetUnitObjectsLeftValue later relies on a valve count supplied by its own request, not
     * on this one.
     */
    private static Packet parseSetUnitValveCount(BaseRequest p_pRequest) {
        SetUnitValveCountRequest l_pRequest = (SetUnitValveCountRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyNumberOfValves.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes the irrigation mode with the same single-pair write-tag layout. The value is read
     * back in the settings query.
     */
    private static Packet parseSetUnitIrrigationMode(BaseRequest p_pRequest) {
        SetUnitIrrigationModeRequest l_pRequest = (SetUnitIrrigationModeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyIrrigationMode.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Writes the dosage mode as one locator-value pair; no conversion of the request's value takes
     * place.
     */
    private static Packet parseSetUnitDosageMode(BaseRequest p_pRequest) {
        SetUnitDosageModeRequest l_pRequest = (SetUnitDosageModeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDosageMode.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Writes the days mode. As with the other configuration setters, the packet holds exactly one
     * write tag with one pair.
     */
    private static Packet parseSetUnitDaysMode(BaseRequest p_pRequest) {
        SetUnitDaysModeRequest l_pRequest = (SetUnitDaysModeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDaysMode.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * The "MV mode" request maps onto the ConfigurationPropertyMainValveOperatingMode property.
     * Changing that mapping would make the write land on a different setting.
     */
    private static Packet parseSetUnitMVMode(BaseRequest p_pRequest) {
        SetUnitMVModeRequest l_pRequest = (SetUnitMVModeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveOperatingMode.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * The "MV delay" request maps onto ConfigurationPropertyMainValveDelay; the delay value is
     * passed through untouched.
     */
    private static Packet parseSetUnitMVDelay(BaseRequest p_pRequest) {
        SetUnitMVDelayRequest l_pRequest = (SetUnitMVDelayRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveDelay.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Writes the leakage delay. That property is also the one read at the end of the configuration
     * block in parseGetSettingsRequest.
     */
    private static Packet parseSetUnitLeakageDelay(BaseRequest p_pRequest) {
        SetUnitLeakageDelayRequest l_pRequest = (SetUnitLeakageDelayRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyLeakageDelay.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * A main-valve "state" request is written to the ConfigurationPropertyMainValveIsAvailable
     * property, not to an operating-mode property.
     */
    private static Packet parseSetUnitMainValveState(BaseRequest p_pRequest) {
        SetUnitMainValveStateRequest l_pRequest = (SetUnitMainValveStateRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveIsAvailable.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * The buzzer request targets ConfigurationPropertyBuzzerIsAvailable, the same property the
     * settings query reads back.
     */
    private static Packet parseSetUnitBuzzerMode(BaseRequest p_pRequest) {
        SetUnitBuzzerRequest l_pRequest = (SetUnitBuzzerRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyBuzzerIsAvailable.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * The flow-switch request targets ConfigurationPropertyFlowSwitchIsAvailable, again as a
     * single pair in one write tag.
     */
    private static Packet parseSetUnitFlowSwitchMode(BaseRequest p_pRequest) {
        SetUnitFlowSwitchRequest l_pRequest = (SetUnitFlowSwitchRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyFlowSwitchIsAvailable.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Writes the water budget. The value travels unchanged; any scaling would have to be done by
     * whoever built the request.
     */
    private static Packet parseSetUnitWaterBudget(BaseRequest p_pRequest) {
        SetUnitWaterBudgetRequest l_pRequest = (SetUnitWaterBudgetRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyWaterBudget.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pWriteTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Authentication is sent as a command tag identified by the request's command id. That tag
     * carries one decimal-typed parameter holding the password exactly as getPassword returns it,
     * with no Integer.toString step as in the numeric commands.
     */
    private static Packet parseAuthentication(BaseRequest p_pRequest) {
        AuthenticationCommandRequest l_pRequest = (AuthenticationCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, l_pRequest.getPassword()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Releasing the unit sends a command tag with no parameters. The command id alone tells the
     * unit what to do.
     */
    private static Packet parseReleaseIrrigationUnit(BaseRequest p_pRequest) {
        ReleaseUnitCommandRequest l_pRequest = (ReleaseUnitCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Freezing the unit sends one decimal parameter, the freeze period converted with
     * Integer.toString: 120 goes out as "120" and -5 as "-5". No range check is made here.
     */
    private static Packet parseFreezeIrrigationUnit(BaseRequest p_pRequest) {
        FreezeUnitCommandRequest l_pRequest = (FreezeUnitCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getPeriodOfFrozen())));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Release-valve command. Its single parameter is the valve number plus one, so valve 0 is sent
     * as "1" and valve 7 as "8".
     */
    private static Packet parseReleaseValve(BaseRequest p_pRequest) {
        ReleaseValveCommandRequest l_pRequest = (ReleaseValveCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Clearing a valve's alarms uses the same one-parameter layout as releasing it: valve number
     * plus one, as decimal text.
     */
    private static Packet parseClearValveAlarms(BaseRequest p_pRequest) {
        ClearValveAlarmsCommandRequest l_pRequest = (ClearValveAlarmsCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Clearing unit-wide alarms needs no target, so the command tag holds only its id.
     */
    private static Packet parseClearUnitAlarms(BaseRequest p_pRequest) {
        ClearUnitAlarmsCommandRequest l_pRequest = (ClearUnitAlarmsCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Erasing the event logger is likewise a bare command tag with no parameters.
     */
    private static Packet parseEraseUnitLogger(BaseRequest p_pRequest) {
        EraseUnitLoggerCommandRequest l_pRequest = (EraseUnitLoggerCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * A factory reset is sent as a parameterless command tag; nothing in the request beyond its
     * command id reaches the packet.
     */
    private static Packet parseUnitFactoryReset(BaseRequest p_pRequest) {
        UnitFactoryResetCommandRequest l_pRequest = (UnitFactoryResetCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Setting the password adds the request's unit value to the command tag directly.
     * Authentication, by contrast, wraps its password in a new decimal DataValue.
     */
    private static Packet parseUnitPassword(BaseRequest p_pRequest) {
        SetUnitPasswordCommandRequest l_pRequest = (SetUnitPasswordCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(l_pRequest.getUnitValue());

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Release-program command with the program number plus one as its only parameter: program 2
     * goes out as "3".
     */
    private static Packet parseReleaseProgram(BaseRequest p_pRequest) {
        ReleaseProgramCommandRequest l_pRequest = (ReleaseProgramCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Skipping the valve currently irrigating sends only the program number plus one (program 0
     * becomes "1"). No valve number is included.
     */
    private static Packet parseSkipValve(BaseRequest p_pRequest) {
        SkipIrrigatingValveCommandRequest l_pRequest = (SkipIrrigatingValveCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Clearing a program's alarms follows the release-program layout: one decimal parameter, the
     * program number plus one.
     */
    private static Packet parseClearProgramAlarms(BaseRequest p_pRequest) {
        ClearProgramAlarmsCommandRequest l_pRequest = (ClearProgramAlarmsCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Starting a valve sends two unnamed decimal values, told apart only by their order. Valve 3
     * with an irrigation period of 15 yields "4" then "15"; swapping the two addParameter calls
     * would swap their meaning.
     */
    private static Packet parseStartValve(BaseRequest p_pRequest) {
        StartValveCommandRequest l_pRequest = (StartValveCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber() + 1)));
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getPeriodOfIrrigation())));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Stopping a valve needs only the target, sent as valve number plus one.
     */
    private static Packet parseStopValve(BaseRequest p_pRequest) {
        StopValveCommandRequest l_pRequest = (StopValveCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Suspending a valve sends the valve number plus one, then the suspension period as given.
     * Valve 0 suspended for 30 yields "1" then "30".
     */
    private static Packet parseSuspendValve(BaseRequest p_pRequest) {
        SuspendValveCommandRequest l_pRequest = (SuspendValveCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber() + 1)));
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getPeriodOfSuspension())));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Stopping a program sends the program number plus one as its single parameter.
     */
    private static Packet parseStopProgram(BaseRequest p_pRequest) {
        StopProgramCommandRequest l_pRequest = (StopProgramCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Suspending a program mirrors suspending a valve. Program 1 suspended for 45 yields "2" then
     * "45".
     */
    private static Packet parseSuspendProgram(BaseRequest p_pRequest) {
        SuspendProgramCommandRequest l_pRequest = (SuspendProgramCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getPeriodOfSuspension())));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Starting a program sends three decimal values in this order: the program number plus one,
     * the valve number as the request holds it, and the irrigation period. Program 1, valve 2 and
     * period 10 produce "2", "2", "10".
     */
    private static Packet parseStartProgram(BaseRequest p_pRequest) {
        StartProgramCommandRequest l_pRequest = (StartProgramCommandRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);

        RequestCommandTag l_pCommandTag = new RequestCommandTag(l_pRequest.getCommandRequestId());
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getProgramNumber() + 1)));
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getValveNumber())));
        l_pCommandTag.addParameter(new DataValue(ProtocolEnums.DataType.DataTypeDecimal, Integer.toString(l_pRequest.getIrrigationPeriod())));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pCommandTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes one start-time slot of one valve. The three-argument buildLocatorForIndex takes the
     * valve index, the property code and the slot index. parseGetSingleValve reads slots 0 to
     * Valve.STARTS − 1, so a slot written inside that range is returned by that query.
     */
    private static Packet parseSetUnitValveStartTime(BaseRequest p_pRequest) {
        SetUnitValveStartTimeRequest l_pRequest = (SetUnitValveStartTimeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), ValveProperty.ValvePropertyStartTime.getValue(), l_pRequest.getStartIndex());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes one start-time slot of one program. Program.STARTS bounds the slots that
     * parseGetSingleProgram reads back.
     */
    private static Packet parseSetUnitProgramStartTime(BaseRequest p_pRequest) {
        SetUnitProgramStartTimeRequest l_pRequest = (SetUnitProgramStartTimeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pProgram.buildLocatorForIndex(l_pRequest.getProgramIndex(), ProgramProperty.ProgramPropertyStartTime.getValue(), l_pRequest.getStartIndex());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes one per-start dosage slot of a valve. The dosage index picks the slot and is matched
     * by the Valve.DOSAGES loop in the single-valve read.
     */
    private static Packet parseSetUnitValveDosagePerStart(BaseRequest p_pRequest) {
        SetUnitValveDosagePerStartRequest l_pRequest = (SetUnitValveDosagePerStartRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), ValveProperty.ValvePropertyDosagePerStart.getValue(), l_pRequest.getDosageIndex());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes one per-valve dosage slot of a program. The slot index corresponds to the
     * Program.DOSAGES loop in the single-program read.
     */
    private static Packet parseSetUnitProgramDosagePerValve(BaseRequest p_pRequest) {
        SetUnitProgramDosagePerValveRequest l_pRequest = (SetUnitProgramDosagePerValveRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pProgram.buildLocatorForIndex(l_pRequest.getProgramIndex(), ProgramProperty.ProgramPropertyDosagePerValve.getValue(), l_pRequest.getDosageIndex());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * The common dosage has no slots, so the two-argument overload is used, addressing only the
     * valve index and the property.
     */
    private static Packet parseSetUnitValveCommonDosage(BaseRequest p_pRequest) {
        SetUnitValveCommonDosageRequest l_pRequest = (SetUnitValveCommonDosageRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), ValveProperty.ValvePropertyDosageCommon.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * One request type drives two properties. If isForLeft() is true the value goes to the valve's
     * days-left-before-irrigating field; if false it goes to the period of days between
     * irrigations.
     */
    private static Packet parseSetUnitValveCycle(BaseRequest p_pRequest) {
        SetUnitValveCycleRequest l_pRequest = (SetUnitValveCycleRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), l_pRequest.isForLeft() ?
                ValveProperty.ValvePropertyLeftDaysBeforeIrrigating.getValue() : ValveProperty.ValvePropertyPeriodDaysBetweenIrrigating.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Same choice for programs: isForLeft() true targets ProgramPropertyLeftDaysBeforeIrrigating,
     * false targets ProgramPropertyPeriodDaysBetweenIrrigating.
     */
    private static Packet parseSetUnitProgramCycle(BaseRequest p_pRequest) {
        SetUnitProgramCycleRequest l_pRequest = (SetUnitProgramCycleRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pProgram.buildLocatorForIndex(l_pRequest.getProgramIndex(), l_pRequest.isForLeft() ?
                ProgramProperty.ProgramPropertyLeftDaysBeforeIrrigating.getValue() : ProgramProperty.ProgramPropertyPeriodDaysBetweenIrrigating.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes a valve's days-of-month setting as a single unslotted property. The value is passed
     * on as the request holds it.
     */
    private static Packet parseSetUnitValveDaysOfMonth(BaseRequest p_pRequest) {
        SetUnitValveDaysOfMonthRequest l_pRequest = (SetUnitValveDaysOfMonthRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), ValveProperty.ValvePropertyIrrigationDaysMonth.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes a program's days-of-month setting, addressed by program index alone.
     */
    private static Packet parseSetUnitProgramDaysOfMonth(BaseRequest p_pRequest) {
        SetUnitProgramDaysOfMonthRequest l_pRequest = (SetUnitProgramDaysOfMonthRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pProgram.buildLocatorForIndex(l_pRequest.getProgramIndex(), ProgramProperty.ProgramPropertyIrrigationDaysMonth.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes a valve's days-of-week setting with the two-argument locator overload.
     */
    private static Packet parseSetUnitValveDaysOfWeek(BaseRequest p_pRequest) {
        SetUnitValveDaysOfWeekRequest l_pRequest = (SetUnitValveDaysOfWeekRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pValve.buildLocatorForIndex(l_pRequest.getValveIndex(), ValveProperty.ValvePropertyIrrigationDaysWeek.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Writes a program's days-of-week setting. It is read back among the fixed entries of
     * parseGetSingleProgram.
     */
    private static Packet parseSetUnitProgramDaysOfWeek(BaseRequest p_pRequest) {
        SetUnitProgramDaysOfWeekRequest l_pRequest = (SetUnitProgramDaysOfWeekRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        Locator l_vLocator = l_pProgram.buildLocatorForIndex(l_pRequest.getProgramIndex(), ProgramProperty.ProgramPropertyIrrigationDaysWeek.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, l_pRequest.getUnitValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Sets the clock in one packet by placing seven locator-value pairs in a single write tag:
     * year, month, day, weekday, hour, minute, seconds. This is the same order
     * parseGetSettingsRequest reads them. Each number becomes text with String.valueOf, which adds
     * no padding, so a minute of 5 is sent as "5", not "05".
     */
    private static Packet parseSetUnitDateTime(BaseRequest p_pRequest) {
        SetUnitDateTimeRequest l_pRequest = (SetUnitDateTimeRequest) p_pRequest;

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        System l_pSystem = new System();

        RequestWriteTag l_pWriteTag = new RequestWriteTag();
        // The locator variable is reassigned for each field. Each earlier pair keeps the Locator
        // object it was given, so reusing the variable does not change pairs already added.
        Locator l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyYear.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getYear()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyMonth.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getMonth()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyDay.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getDay()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyWeekDay.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getWeekday()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyHour.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getHour()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyMinute.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getMinutes()))));
        l_vLocator = l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertySeconds.getValue());
        l_pWriteTag.addParameter(new LocatorDataValuePair(l_vLocator, new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(l_pRequest.getSeconds()))));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pWriteTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Reads everything about one valve in a single read tag. It holds Valve.STARTS start-time
     * slots, then Valve.DOSAGES per-start dosage slots, then five fixed properties, for STARTS +
     * DOSAGES + 5 locators in all.
     */
    private static Packet parseGetSingleValve(BaseRequest p_pRequest) {
        GetSingleValveRequest l_pRequest = (GetSingleValveRequest) p_pRequest;
        int l_vIndex = l_pRequest.getIndex();

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();

        RequestReadTag l_pReadTag = new RequestReadTag();
        // Slot indices run from 0 up to but not including Valve.STARTS. These are the indices
        // parseSetUnitValveStartTime accepts for its start index.
        for (int i = 0; i < Valve.STARTS; i++) {
            l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyStartTime.getValue(), i));
        }

        for (int i = 0; i < Valve.DOSAGES; i++) {
            l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyDosagePerStart.getValue(), i));
        }

        // The remaining five entries carry no slot index: common dosage, days of month, days of
        // week, period between irrigations, and days left.
        l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyDosageCommon.getValue()));
        l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyIrrigationDaysMonth.getValue()));
        l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyIrrigationDaysWeek.getValue()));
        l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyPeriodDaysBetweenIrrigating.getValue()));
        l_pReadTag.addParameter(l_pValve.buildLocatorForIndex(l_vIndex, ValveProperty.ValvePropertyLeftDaysBeforeIrrigating.getValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pReadTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    /**
     * Reads one program. It requests Program.STARTS start times and Program.DOSAGES per-valve
     * dosages, then six fixed properties, for STARTS + DOSAGES + 6 locators. There is no
     * common-dosage entry, but the current irrigating valve and the remaining suspension period
     * are added.
     */
    private static Packet parseGetSingleProgram(BaseRequest p_pRequest) {
        GetSingleProgramRequest l_pRequest = (GetSingleProgramRequest) p_pRequest;
        int l_vIndex = l_pRequest.getIndex();

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Program l_pProgram = new Program();

        RequestReadTag l_pReadTag = new RequestReadTag();
        // Start-time slots are enumerated from 0, so slot i here is the slot a start-time write
        // with start index i updates.
        for (int i = 0; i < Program.STARTS; i++) {
            l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyStartTime.getValue(), i));
        }

        for (int i = 0; i < Program.DOSAGES; i++) {
            l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyDosagePerValve.getValue(), i));
        }

        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyIrrigationDaysMonth.getValue()));
        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyIrrigationDaysWeek.getValue()));
        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyPeriodDaysBetweenIrrigating.getValue()));
        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyLeftDaysBeforeIrrigating.getValue()));
        // These last two entries report running state, not schedule settings, and have no write
        // counterpart among the builders here.
        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramPropertyCurrentIrrigatingValve.getValue()));
        l_pReadTag.addParameter(l_pProgram.buildLocatorForIndex(l_vIndex, ProgramProperty.ProgramLeftPeriodOfSuspended.getValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(l_pReadTag);

        return new Packet(l_pHeader, tags);
    }

    /**
     * Reads the full settings snapshot in one read tag: seventeen Configuration locators followed
     * by seven System clock locators, twenty-four in all. The configuration setters above each
     * target one of these properties.
     */
    private static Packet parseGetSettingsRequest() {
        Header header = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration configuration = new Configuration();

        RequestReadTag tag = new RequestReadTag();
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDeviceName.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyUniqueDeviceID.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyNumberOfValves.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyIrrigationMode.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDosageMode.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDaysMode.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveOperatingMode.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveDelay.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyMainValveIsAvailable.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyBuzzerIsAvailable.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyDeviceVersion.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyFlowSwitchIsAvailable.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyWaterBudget.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyNumberOfEventsLog.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyHashKeySignature.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyLeakageDelay.getValue()));
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyNumberOfIrrigatingOutputs.getValue()));

        // A separate System object supplies locators for the clock fields. They are appended to
        // the same tag, so one reply can carry both configuration and time.
        System l_pSystem = new System();
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyYear.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyMonth.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyDay.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyWeekDay.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyHour.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertyMinute.getValue()));
        tag.addParameter(l_pSystem.buildLocatorForProperty(SystemProperty.SystemPropertySeconds.getValue()));

        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(tag);

        return new Packet(header, tags);
    }

    /**
     * The status packet carries two tags: a RequestStatusTag first, then a read tag for the hash
     * key signature. They are added to the list in that order.
     */
    private static Packet parseGetCurrentStatus() {
        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration l_pConfiguration = new Configuration();

        RequestReadTag l_pReadTag = new RequestReadTag();
        l_pReadTag.addParameter(l_pConfiguration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyHashKeySignature.getValue()));

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(new RequestStatusTag());
        l_vTagList.add(l_pReadTag);

        return new Packet(l_pHeader, l_vTagList);
    }

    private static Packet parseGetPrograms(BaseRequest p_pRequest) {
        return null;
    }

    private static Packet parseGetValves(BaseRequest p_pRequest) {
        return null;
    }

    /**
     * Reads only the hash key signature. It matches the read tag of the current-status packet,
     * without the status tag.
     */
    private static Packet parseGetUnitHashSignatureRequest() {
        Header header = new Header(ProtocolEnums.Direction.DirectionRequest);
        Configuration configuration = new Configuration();

        RequestReadTag tag = new RequestReadTag();
        tag.addParameter(configuration.buildLocatorForProperty(ConfigurationProperty.ConfigurationPropertyHashKeySignature.getValue()));
        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(tag);
        return new Packet(header, tags);
    }

    /**
     * Reads the days-left-before-irrigating value of program indices 0, 1 and 2 and of valves 0 to
     * valveCount − 1, all in one read tag. A valveCount of 4 gives 3 + 4 = 7 locators. A count of
     * 0 or below leaves only the three program locators.
     */
    private static Packet parseGetUnitObjectsLeftValue(BaseRequest p_pRequest) {
        GetUnitObjectsLeftValueRequest l_pRequest = (GetUnitObjectsLeftValueRequest) p_pRequest;
        int l_vValveCount = l_pRequest.getValveCount();

        Header l_pHeader = new Header(ProtocolEnums.Direction.DirectionRequest);
        Valve l_pValve = new Valve();
        Program l_pProgram = new Program();

        RequestReadTag l_pReadTag = new RequestReadTag();
        // The program part always covers exactly indices 0 to 2, whatever the request holds.
        for (int i = 0; i < 3; i++) {
            Locator l_vLocator = l_pProgram.buildLocatorForIndex(i, ProgramProperty.ProgramPropertyLeftDaysBeforeIrrigating.getValue());
            l_pReadTag.addParameter(l_vLocator);
        }

        // The valve count comes from the request, not from the unit's stored configuration, so the
        // caller decides how many valves are queried.
        for (int i = 0; i < l_vValveCount; i++) {
            Locator l_vLocator = l_pValve.buildLocatorForIndex(i, ValveProperty.ValvePropertyLeftDaysBeforeIrrigating.getValue());
            l_pReadTag.addParameter(l_vLocator);
        }

        ArrayList<BaseTag> l_vTagList = new ArrayList<>();
        l_vTagList.add(l_pReadTag);

        return new Packet(l_pHeader, l_vTagList);
    }
}
