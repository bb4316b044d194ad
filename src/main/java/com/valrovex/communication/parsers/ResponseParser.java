/*
 * Turns a decoded protocol Packet into the typed response object for one kind of request.
 * parsePacket picks a private parser from the ResponseType. Each parser reads fixed tag positions
 * of the packet, casts them to the expected tag class and copies values into a new response. Read
 * replies are matched by building the Locator each wanted property would carry, using the Valve,
 * Program, Configuration or System helpers, and then comparing every returned pair against those
 * locators with isEqualLocator; pairs that match none are skipped. Event times are turned into a
 * labelled date string and a clock string by the two date helpers at the end.
 */
package com.valrovex.communication.parsers;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Requests.GetSingleProgramRequest;
import com.valrovex.communication.Requests.GetSingleValveRequest;
import com.valrovex.communication.Requests.GetUnitObjectsLeftValueRequest;
import com.valrovex.communication.Responses.AuthenticationCommandResponse;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Responses.BaseSetUnitParametersResponse;
import com.valrovex.communication.Responses.BaseUnitCommandResponse;
import com.valrovex.communication.Responses.GetCurrentStatusResponse;
import com.valrovex.communication.Responses.GetSettingsResponse;
import com.valrovex.communication.Responses.GetSingleProgramResponse;
import com.valrovex.communication.Responses.GetSingleValveResponse;
import com.valrovex.communication.Responses.GetUnitEventsLoggerResponse;
import com.valrovex.communication.Responses.GetUnitHashSignatureResponse;
import com.valrovex.communication.Responses.GetUnitObjectsLeftValueResponse;
import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.objects.Configuration;
import com.valrovex.protocol.objects.Program;
import com.valrovex.protocol.objects.Valve;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.PropertyIndexDataValuePair;
import com.valrovex.protocol.tags.response.ResponseCommandTag;
import com.valrovex.protocol.tags.response.ResponseEventTag;
import com.valrovex.protocol.tags.response.ResponseReadTag;
import com.valrovex.protocol.tags.response.ResponseStatusTag;
import com.valrovex.protocol.tags.response.ResponseWriteTag;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps no instance fields, so each call builds its own helper objects and response, and calls do
 * not affect one another.
 */
public class ResponseParser {
	public static final long TICKS_AT_EPOCH = 621355968000000000L;
    public static final long TICKS_PER_MILLISECOND = 1000L;
	public ResponseParser(){
		super();
	}
	
	/**
	 * Returns whatever response the chosen parser builds. For the single program, single valve and
	 * objects-left-value types, the caller must pass the request that produced this packet,
	 * because those parsers cast it to the matching request class. A ResponseType with no case
	 * here throws UnsupportedOperationException rather than returning null.
	 */
	public BaseResponse parsePacket(Packet packet, BaseRequest request, CommunicationEnums.ResponseType type){
		BaseResponse returnResponse = null;
		
		switch (type) {
			case ResponseTypeGetSettings:
				returnResponse = parseGetSettingsPacket(packet);
				break;
			
			case ResponseTypeGetUnitHashSignature:
				returnResponse = parseGetUnitHashSignaturePacket(packet);
				break;
				
			case ResponseGetCurrentStatus:
				returnResponse = parseGetCurrentStatusPacket(packet);
				break;
				
			case ResponseGetSingleProgram:
				returnResponse = parseGetSingleProgram(packet, request);
				break;
			
			case ResponseGetSingleValve:
				returnResponse = parseGetSingleValve(packet, request);
				break;
				
			case ResponseUnitCommands:
				returnResponse = parseUnitCommands(packet, request);
				break;
				
			case ResponseAuthentication:
				returnResponse = parseAuthentication(packet, request);
				break;

			case ResponseSetUnitParameters:
				returnResponse = parseSetUnitParameters(packet, request);
				break;

			case ResponseGetUnitEventsLogger:
				returnResponse = parseGetUnitEventLogger(packet);
				break;

			case ResponseGetUnitObjectsLeftValue:
				returnResponse = parseGetUnitObjectsLeftValue(packet, request);
				break;

			default:
				throw new UnsupportedOperationException("Unknown ResponseType: " + type);
		}
		
		return returnResponse;
	}

	/**
	 * Event fields are filled only when the tag's error code is ErrorCodeNoError. On any other
	 * code the response carries just that code, and its event fields stay at their defaults.
	 */
	private BaseResponse parseGetUnitEventLogger(Packet packet) {
		GetUnitEventsLoggerResponse response = new GetUnitEventsLoggerResponse();
		// The packet's first tag must be a ResponseEventTag. Another tag type throws
		// ClassCastException, and an empty tag list throws IndexOutOfBoundsException.
		ResponseEventTag et = (ResponseEventTag) packet.getTags().get(0);

		response.setErrorCode(et.getErrorCode());
		if (response.getErrorCode() == ProtocolEnums.ErrorCode.ErrorCodeNoError) {
			response.setEventDescriptor(et.getDescriptor());
			// The serial ID arrives as text and must be a plain decimal integer, otherwise
			// NumberFormatException ends the parse.
			response.setSerialId(Integer.parseInt(et.getSerialID()));
			// The same time string is used twice: here it is split into a labelled date and an
			// HH:mm clock, and below it is stored raw as a long.
			String[] dateAndTime = parseToDateTime(et.getTime());
			response.setEventDate(dateAndTime[0]);
			response.setEventTime(dateAndTime[1]);
			response.setReasons(et.getParameters());
			// Stores the raw count of seconds the tag sent, not milliseconds; parseToDateTime
			// multiplies by 1000 only for its own Date.
			response.setEventFullDateTime(Long.parseLong(et.getTime()));
		}
		
		return response;
	}

	/**
	 * Command replies carry only a status: the command tag at position 0 supplies the error code,
	 * and nothing else is read.
	 */
	private BaseResponse parseUnitCommands(Packet packet, BaseRequest request) {
		BaseUnitCommandResponse response = new BaseUnitCommandResponse();
		ResponseCommandTag ct = (ResponseCommandTag) packet.getTags().get(0);

		response.setErrorCode(ct.getErrorCode());
		
		return response;
	}

	/**
	 * Write acknowledgements likewise yield only the error code. The packet must start with a
	 * ResponseWriteTag, or the cast throws ClassCastException.
	 */
	private BaseResponse parseSetUnitParameters(Packet packet, BaseRequest request) {
		BaseSetUnitParametersResponse response = new BaseSetUnitParametersResponse();
		ResponseWriteTag wt = (ResponseWriteTag) packet.getTags().get(0);

		response.setErrorCode(wt.getErrorCode());
		
		return response;
	}

	/**
	 * Authentication is answered by a command tag, so this reads the same ResponseCommandTag as
	 * parseUnitCommands and copies only its error code into an AuthenticationCommandResponse.
	 */
	private BaseResponse parseAuthentication(Packet packet, BaseRequest request) {
		AuthenticationCommandResponse response = new AuthenticationCommandResponse();
		ResponseCommandTag ct = (ResponseCommandTag) packet.getTags().get(0);
		
		response.setErrorCode(ct.getErrorCode());
		
		return response;
	}

	/**
	 * Collects one valve's schedule from the read tag at position 0 by matching each returned
	 * locator against locators rebuilt for the requested valve index.
	 */
	private BaseResponse parseGetSingleValve(Packet packet, BaseRequest request) {
		// The request must be a GetSingleValveRequest; its index decides which valve's locators
		// count as a match.
		GetSingleValveRequest valveRequest = (GetSingleValveRequest)request;
		GetSingleValveResponse response = new GetSingleValveResponse();
		
		ResponseReadTag rt = (ResponseReadTag) packet.getTags().get(0);
		
		Valve valve = new Valve();
		// Start time and dosage per start each have four slots, so every slot gets its own locator
		// from the property value plus a sub-index from 0 to 3. The remaining properties are
		// single values and use the two-argument overload.
		Locator startTime0Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyStartTime.getValue(), 0);
		Locator startTime1Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyStartTime.getValue(), 1);
		Locator startTime2Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyStartTime.getValue(), 2);
		Locator startTime3Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyStartTime.getValue(), 3);
		Locator dosagePerStart0Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyDosagePerStart.getValue(), 0);
		Locator dosagePerStart1Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyDosagePerStart.getValue(), 1);
		Locator dosagePerStart2Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyDosagePerStart.getValue(), 2);
		Locator dosagePerStart3Locator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyDosagePerStart.getValue(), 3);
		Locator dosageCommonLocator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyDosageCommon.getValue());
		Locator irrigationDaysMonthLocator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyIrrigationDaysMonth.getValue());
		Locator irrigationDaysWeekLocator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyIrrigationDaysWeek.getValue());
		Locator periodDaysBetweenIrrigatingLocator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyPeriodDaysBetweenIrrigating.getValue());
		Locator leftDaysBeforeIrrigatingLocator = valve.buildLocatorForIndex(valveRequest.getIndex(), Valve.ValveProperty.ValvePropertyLeftDaysBeforeIrrigating.getValue());
		
		// The two list fields are appended in the order the pairs arrive, not by slot number. For
		// example, if the packet lists start time slot 2 before slot 0, startTime.get(0) holds
		// slot 2's value. A slot missing from the packet shortens the list instead of leaving a
		// gap.
		for(LocatorDataValuePair pair:rt.getParameters()){
			Locator locator = pair.getLocator();
			if(locator.isEqualLocator(startTime0Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime1Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime2Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime3Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerStart0Locator)){
				response.dosagePerStart.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerStart1Locator)){
				response.dosagePerStart.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerStart2Locator)){
				response.dosagePerStart.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerStart3Locator)){
				response.dosagePerStart.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosageCommonLocator)){
				// Scalar fields are overwritten, so if a locator repeats, the last pair wins.
				// Values with no matching locator are dropped.
				response.dosageCommon = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(irrigationDaysMonthLocator)){
				response.irrigationDaysMonth = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(irrigationDaysWeekLocator)){
				response.irrigationDaysWeek = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(periodDaysBetweenIrrigatingLocator)){
				response.periodDaysBetweenIrrigating = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(leftDaysBeforeIrrigatingLocator)){
				response.leftDaysBeforeIrrigating = Integer.parseInt(pair.getDataValue().getValue());
			}
		}
		// The index is copied from the request, not read from the packet, so it is set even when
		// no pair matched.
		response.index = valveRequest.getIndex();
		return response;
	}

	/**
	 * Builds a program response the same way parseGetSingleValve builds a valve one: from the read
	 * tag at position 0 and the index of the GetSingleProgramRequest that must be passed in.
	 */
	private BaseResponse parseGetSingleProgram(Packet packet, BaseRequest request) {
		GetSingleProgramRequest programRequest = (GetSingleProgramRequest)request;
		GetSingleProgramResponse response = new GetSingleProgramResponse();
		
		ResponseReadTag rt = (ResponseReadTag) packet.getTags().get(0);
		
		Program program = new Program();
		Locator startTime0Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyStartTime.getValue(), 0);
		Locator startTime1Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyStartTime.getValue(), 1);
		Locator startTime2Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyStartTime.getValue(), 2);
		Locator startTime3Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyStartTime.getValue(), 3);
		// Programs hold six dosage-per-valve slots, with sub-indices 0 to 5, while they hold four
		// start time slots.
		Locator dosagePerValve0Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 0);
		Locator dosagePerValve1Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 1);
		Locator dosagePerValve2Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 2);
		Locator dosagePerValve3Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 3);
		Locator dosagePerValve4Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 4);
		Locator dosagePerValve5Locator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyDosagePerValve.getValue(), 5);
		Locator currentIrrigatingValveLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyCurrentIrrigatingValve.getValue());
		Locator irrigationDaysMonthLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyIrrigationDaysMonth.getValue());
		Locator irrigationDaysWeekLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyIrrigationDaysWeek.getValue());
		Locator periodDaysBetweenIrrigatingLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyPeriodDaysBetweenIrrigating.getValue());
		Locator leftDaysBeforeIrrigatingLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramPropertyLeftDaysBeforeIrrigating.getValue());
		// leftPeriodOfSuspended is read only for programs; the valve parser has no counterpart.
		Locator leftPeriodOfSuspendedLocator = program.buildLocatorForIndex(programRequest.getIndex(), Program.ProgramProperty.ProgramLeftPeriodOfSuspended.getValue());
		
		// As for valves, startTime and dosagePerValve grow in packet order, and a repeated scalar
		// locator keeps the last value.
		for(LocatorDataValuePair pair:rt.getParameters()){
			Locator locator = pair.getLocator();
			if(locator.isEqualLocator(startTime0Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime1Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime2Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(startTime3Locator)){
				response.startTime.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve0Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve1Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve2Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve3Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve4Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosagePerValve5Locator)){
				response.dosagePerValve.add(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(currentIrrigatingValveLocator)){
				response.currentlyIrrigatingValve = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(irrigationDaysMonthLocator)){
				response.irrigationDaysMonth = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(irrigationDaysWeekLocator)){
				response.irrigationDaysWeek = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(periodDaysBetweenIrrigatingLocator)){
				response.periodDaysBetweenIrrigating = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(leftDaysBeforeIrrigatingLocator)){
				response.leftDaysBeforeIrrigating = Integer.parseInt(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(leftPeriodOfSuspendedLocator)){
				response.leftPeriodOfSuspended = Integer.parseInt(pair.getDataValue().getValue());
			}
		}
		response.index = programRequest.getIndex();
		return response;
	}

	/**
	 * Reads a status reply that must hold two tags: a ResponseStatusTag first and a
	 * ResponseReadTag second. A packet with fewer tags throws IndexOutOfBoundsException.
	 */
	private BaseResponse parseGetCurrentStatusPacket(Packet packet) {
		GetCurrentStatusResponse response = new GetCurrentStatusResponse();
		ResponseStatusTag st = (ResponseStatusTag)packet.getTags().get(0);
		ResponseReadTag rt = (ResponseReadTag)packet.getTags().get(1);
		
		// Status values are identified by a numeric index, not by a locator. Indexes 5 to 7 and 11
		// to 16 append to lists, so programsStatus ends with up to three entries and valvesStatus
		// with up to six, both in packet order. An index outside 1 to 16 is ignored.
		for(PropertyIndexDataValuePair pair:st.getParameters()){
			int index = pair.getIndex();
			switch (index) {
				case 1:
					response.setMomentaryStatus(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 2:
					response.setLatchedStatus(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 3:
					// The battery percentage is the only status value parsed as a double. The
					// others must be integer strings.
					response.setBatteryPercent(Double.parseDouble(pair.getDataValue().getValue()));
					break;
				case 4:
					response.setNumberOfEvents(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 5:
					response.getProgramsStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 6:
					response.getProgramsStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 7: 
					response.getProgramsStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 8:
					// Indexes 8, 9 and 10 go to separate setters for programs A, B and C rather
					// than to a list.
					response.setWorkingValveOfProgramA(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 9:
					response.setWorkingValveOfProgramB(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 10:
					response.setWorkingValveOfProgramC(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 11:
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 12:
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 13:
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 14: 
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 15: 
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				case 16: 
					response.getValvesStatus().add(Integer.parseInt(pair.getDataValue().getValue()));
					break;
				default:
					break;
			}
		}
		
		// The read tag is searched only for the hash key signature, which is parsed as a long.
		// Other read pairs are ignored, and if the signature is absent it keeps its default.
		Locator hashKeySignatureLocator = new Configuration().buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyHashKeySignature.getValue());
		for(LocatorDataValuePair pair:rt.getParameters()){
			Locator locator = pair.getLocator();
			if(locator.isEqualLocator(hashKeySignatureLocator)){
				response.setHashKeySignature(Long.parseLong(pair.getDataValue().getValue()));
			}
		}
		return response;
	}

	/**
	 * Fills a settings response from the read tag at position 0, whose list may mix configuration
	 * properties with clock fields of the unit's System object.
	 */
	private BaseResponse parseGetSettingsPacket(Packet packet) {
		GetSettingsResponse response = new GetSettingsResponse();
		ResponseReadTag rt = (ResponseReadTag) packet.getTags().get(0);
		
		Configuration configuration = new Configuration();
		// Locators are built once before the loop and compared against every pair; each
		// configuration property gets one locator from its property value.
		Locator deviceNameLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyDeviceName.getValue());
		Locator uniqueDeviceIdLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyUniqueDeviceID.getValue());
		Locator numberOfValvesLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyNumberOfValves.getValue());
		Locator irrigationModeLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyIrrigationMode.getValue());
		Locator dosageModeLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyDosageMode.getValue());
		Locator daysModeLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyDaysMode.getValue());
		Locator mainValveModeLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyMainValveOperatingMode.getValue());
		Locator mainValveDelayLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyMainValveDelay.getValue());
		Locator mainValveIsAvailableLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyMainValveIsAvailable.getValue());
		Locator buzzerIsAvailableLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyBuzzerIsAvailable.getValue());
		Locator deviceVersionLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyDeviceVersion.getValue());
		Locator flowSwitchIsAvailableLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyFlowSwitchIsAvailable.getValue());
		Locator waterBudgetLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyWaterBudget.getValue());
		Locator numberOfEventsLogLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyNumberOfEventsLog.getValue());
		Locator deviceIsACPoweredLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyDeviceIsACPowered.getValue());
		Locator numberOfIrrigatingOutputsLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyNumberOfIrrigatingOutputs.getValue());
		Locator leakageDelayLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyLeakageDelay.getValue());
		
		// System is written fully qualified because the simple name would otherwise resolve to
		// java.lang.System.
		com.valrovex.protocol.objects.System system = new com.valrovex.protocol.objects.System();
		Locator yearLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyYear.getValue());
		Locator monthLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyMonth.getValue());
		Locator dayLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyDay.getValue());
		Locator weekDayLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyWeekDay.getValue());
		Locator hourLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyHour.getValue());
		Locator minuteLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertyMinute.getValue());
		Locator secondsLocator = system.buildLocatorForProperty(com.valrovex.protocol.objects.System.SystemProperty.SystemPropertySeconds.getValue());
		
		// Each pair is compared with the locators in turn until one matches, so the chain costs up
		// to twenty-four comparisons per pair. Unmatched pairs are skipped, and the fields they
		// would set keep the response's defaults.
		for(LocatorDataValuePair pair:rt.getParameters()){
			Locator locator = pair.getLocator();
			if(locator.isEqualLocator(deviceNameLocator)){
				// Device name, unique device ID and device version are kept as raw strings. Every
				// other setting must be an integer string, or Integer.parseInt throws.
				response.setDeviceName(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(uniqueDeviceIdLocator)){
				response.setUniqueDeviceID(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(numberOfValvesLocator)){
				response.setNumberOfValves(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(irrigationModeLocator)){
				response.setIrrigationMode(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dosageModeLocator)){
				response.setDosageMode(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(daysModeLocator)){
				response.setDaysMode(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(mainValveModeLocator)){
				response.setMainValveMode(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(mainValveDelayLocator)){
				response.setMainValveDelay(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(mainValveIsAvailableLocator)){
				response.setMainValveIsAvailable(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(buzzerIsAvailableLocator)){
				response.setBuzzerIsAvailable(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(deviceVersionLocator)){
				response.setDeviceVersion(pair.getDataValue().getValue());
			}
			else if(locator.isEqualLocator(flowSwitchIsAvailableLocator)){
				response.setFlowSwitch(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(waterBudgetLocator)){
				response.setWaterBudget(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(numberOfEventsLogLocator)){
				response.setNumberOfEventsLog(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(deviceIsACPoweredLocator)){
				response.setIsACPowered(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(yearLocator)){
				response.setYear(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(monthLocator)){
				response.setMonth(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(dayLocator)){
				response.setDay(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(weekDayLocator)){
				response.setWeekDay(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(hourLocator)){
				response.setHour(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(minuteLocator)){
				response.setMinutes(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(secondsLocator)){
				response.setSeconds(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(leakageDelayLocator)){
				response.setLeakageDelay(Integer.parseInt(pair.getDataValue().getValue()));
			}
			else if(locator.isEqualLocator(numberOfIrrigatingOutputsLocator)){
				response.setNumberOfIrrigatingOutputs(Integer.parseInt(pair.getDataValue().getValue()));
			}
		}
		
		return response;
	}

	/**
	 * Looks only for the hash key signature in the read tag at position 0. The value is parsed as
	 * a long, and if several pairs match, the last one is kept.
	 */
	private BaseResponse parseGetUnitHashSignaturePacket(Packet packet) {
		GetUnitHashSignatureResponse response = new GetUnitHashSignatureResponse();
		ResponseReadTag rt = (ResponseReadTag) packet.getTags().get(0);
		
		Configuration configuration = new Configuration();
		Locator hashKeySignatureLocator = configuration.buildLocatorForProperty(Configuration.ConfigurationProperty.ConfigurationPropertyHashKeySignature.getValue());
		
		for(LocatorDataValuePair pair:rt.getParameters()){
			Locator locator = pair.getLocator();
			if(locator.isEqualLocator(hashKeySignatureLocator)){
				response.setHashKeySignature(Long.parseLong(pair.getDataValue().getValue()));
			}
		}
		
		return response;
	}

	/**
	 * Reads the left-days value for many valves and programs in one reply. The request must be a
	 * GetUnitObjectsLeftValueRequest whose counts say how many valve and program indexes, starting
	 * at 0, to look for.
	 */
	private BaseResponse parseGetUnitObjectsLeftValue(Packet packet, BaseRequest request){
		GetUnitObjectsLeftValueRequest uolRequest = (GetUnitObjectsLeftValueRequest)request;
		// Both counts come from the request, not the packet, so values for indexes beyond them are
		// never recognised.
		int valveCount = uolRequest.getValveCount();
		int programCount = uolRequest.getProgramCount();
		
		GetUnitObjectsLeftValueResponse response = new GetUnitObjectsLeftValueResponse();
		
		ArrayList<Locator> valveLocators = new ArrayList<>();
		ArrayList<Locator> programLocators = new ArrayList<>();
		ArrayList<BaseTag> tags = packet.getTags();
		ResponseReadTag rt = (ResponseReadTag)tags.get(0);
		
		Valve valve = new Valve();
		Program program = new Program();
		
		// With a valve count of 3, locators are built for valve indexes 0, 1 and 2. A count of
		// zero or less builds none, so no pair can be classed as a valve.
		for(int i = 0; i < valveCount; i ++){
			valveLocators.add(valve.buildLocatorForIndex(i, Valve.ValveProperty.ValvePropertyLeftDaysBeforeIrrigating.getValue()));
		}
		
		for(int i = 0; i < programCount; i ++){
			programLocators.add(program.buildLocatorForIndex(i, Program.ProgramProperty.ProgramPropertyLeftDaysBeforeIrrigating.getValue()));
		}
		
		// Each pair is tested against the valve locators first and only then against the program
		// locators, so a pair is stored at most once. The cost grows as the number of pairs times
		// (valveCount + programCount).
		for(LocatorDataValuePair pair:rt.getParameters()){
			boolean found = false;
			for(Locator locator:valveLocators){
				if(pair.getLocator().isEqualLocator(locator)){
					// valveLeft and programLeft record values in arrival order without the index.
					// A position in the list equals the object index only if the unit replies in
					// index order with no gaps.
					response.valveLeft.add(Integer.parseInt(pair.getDataValue().getValue()));
					found = true;
					break;
				}
			}
				
			// The found flag skips the program search once a valve has matched; a pair matching
			// neither list is dropped.
			if(!found){
				for(Locator locator:programLocators){
					if(pair.getLocator().isEqualLocator(locator)){
						response.programLeft.add(Integer.parseInt(pair.getDataValue().getValue()));
						found = true;
						break;
					}	
				}
			}
		}
		
		return response;
	}

	/**
	 * Returns a two-element array: element 0 is the relative date label from
	 * formatToYesterdayOrToday, and element 1 is the HH:mm clock time.
	 */
	private String[] parseToDateTime(String value){
		String[] s = new String[2];
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The clock time is rendered in UTC, whereas formatToYesterdayOrToday uses the default
        // time zone for its day comparison and date text.
        sd.setTimeZone(TimeZone.getTimeZone("UTC"));
        long ticks = Long.parseLong(value);
        // value is in seconds
        Date date = new Date(ticks * 1000L);
        String timeFormated = sd.format(date);
        // An event more than two days old gets an empty date label, so element 0 may be empty
        // while element 1 still holds a time.
        String dateFormated = formatToYesterdayOrToday(date);

        s[0] = dateFormated;
        s[1] = timeFormated;

        return s;
	}

	/**
	 * Labels a date relative to the current day as Today, Yesterday or Two days ago, followed by
	 * the date as dd/MM/yyyy. Any other day, including a future one, yields an empty string.
	 */
	public static String formatToYesterdayOrToday(Date date) {
        // Each Calendar comes from getInstance, so it uses the default time zone and the current
        // moment; the target date is loaded into this first one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on the first day of a year yesterday is the
        // last day of the previous year. That is why YEAR is compared along with DAY_OF_YEAR.
        yesterday.add(Calendar.DATE, -1);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        // Comparing year and day of year ignores the time, so events at 00:01 and at 23:59 of the
        // current day both count as Today. For example, if today is day 40 of the year, a date on
        // day 38 of the same year matches twoDaysAgo.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today " + dateFormatter.format(date);
        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday " + dateFormatter.format(date);
        } else if (calendar.get(Calendar.YEAR) == twoDaysAgo.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == twoDaysAgo.get(Calendar.DAY_OF_YEAR)) {
            return "Two days ago " + dateFormatter.format(date);
        } else {
            return "";
        }
    }
}
