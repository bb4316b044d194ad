/*
 * Groups the enums the communication layer uses to name operations and links. A request type names
 * each operation sent to a unit, and a response type names the reply kinds it is parsed into. The
 * connection and discovery types choose between a Bluetooth LE link and an IP link.
 * StatusDescriptor maps the one-letter state code in a unit's advertisement to a constant.
 */
package com.valrovex.communication;

import java.util.HashMap;
import java.util.Map;

/**
 * Request and response kinds, transport kinds, and the unit state a controller advertises.
 */
public class CommunicationEnums {

	/**
	 * Each request class reports one of these from getRequestType. For example,
	 * SetUnitDateTimeRequest reports RequestSetUnitDateTime.
	 */
	public enum RequestType {
		RequestTypeGetSettings,
		RequestTypeGetUnitHashSignature,
		RequestGetCurrentStatus,
		RequestGetPrograms,
		RequestGetSingleProgram,
		RequestGetValves,
		RequestGetSingleValve,
		RequestGetUnitEventsLogger,
		RequestGetUnitObjectsLeftValue,
		RequestAuthentication,
		RequestStartValve,
		RequestStopValve,
		RequestSuspendValve,
		RequestClearValveAlarms,
		RequestReleaseValve,
		RequestStartProgram,
		RequestStopProgram,
		RequestSuspendProgram,
		RequestClearProgramAlarms,
		RequestSkipIrrigatingValve,
		RequestReleaseProgram,
		RequestFreezeUnit,
		RequestReleaseUnit,
		RequestClearUnitAlarms,
		RequestEraseUnitLogger,
		RequestUnitFactoryReset,
		RequestSetUnitPassword,
		RequestSetUnitName,
		RequestSetUnitValveCount,
		RequestSetUnitIrrigationMode,
		RequestSetUnitDosageMode,
		RequestSetUnitDaysMode,
		RequestSetUnitMVMode,
		RequestSetUnitMVDelay,
		RequestSetUnitLeakageDelay,
		RequestSetUnitMainValveState,
		RequestSetUnitBuzzer,
		RequestSetUnitFlowSwitch,
		RequestSetUnitWaterBudget,
		RequestSetUnitValveStartTime,
		RequestSetUnitValveDosagePerStart,
		RequestSetUnitValveCommonDosage,
		RequestSetUnitValveDaysOfMonth,
		RequestSetUnitValveDaysOfWeek,
		RequestSetUnitValveCycle,
		RequestSetUnitProgramStartTime,
		RequestSetUnitProgramDosagePerValve,
		RequestSetUnitProgramDaysOfWeek,
		RequestSetUnitProgramDaysOfMonth,
		RequestSetUnitProgramCycle,
		RequestSetUnitDateTime
	}

	/**
	 * There are fewer response types than request types. Request types are mapped to them by
	 * RequestResponseMapper for parsing.
	 */
	public enum ResponseType {
		ResponseTypeGetSettings,
		ResponseTypeGetUnitHashSignature,
		ResponseGetCurrentStatus,
		ResponseGetPrograms,
		ResponseGetValves,
		ResponseGetSingleProgram,
		ResponseGetSingleValve,
		ResponseGetUnitEventsLogger,
		ResponseGetUnitObjectsLeftValue,
		ResponseAuthentication,
		ResponseSetUnitParameters,
		ResponseUnitCommands
	}

	public enum ConnectionType {
		ConnectionTypeBLE,
		ConnectionTypeIP
	}

	public enum DiscoveryMode {
		DiscoveryModeBLE,
		DiscoveryModeIP
	}

	/**
	 * The unit state a controller advertises as one character after the name.
	 */
	public enum StatusDescriptor {
		/**
		 * Each code is unique, so the reverse lookup holds exactly one constant for each letter.
		 */
		StatusDescriptorNoAC("A"),
		StatusDescriptorDeadBattery("B"),
		StatusDescriptorFrozen("F"),
		StatusDescriptorRainDelay("R"),
		StatusDescriptorHasProblem("P"),
		StatusDescriptorNormal("N");

		private String code;
		/**
		 * Filled once in the static block after all the constants exist, then only read.
		 */
		private static final Map<String, StatusDescriptor> lookup = new HashMap<String, StatusDescriptor>();

		static {
			for (StatusDescriptor statusDescriptor : values()) {
				lookup.put(statusDescriptor.getCode(), statusDescriptor);
			}
		}

		StatusDescriptor(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns null for any code not listed, including lowercase, so "a" gives null while "A"
		 * gives StatusDescriptorNoAC.
		 */
		public static StatusDescriptor get(String code) {
			return lookup.get(code);
		}
	}
}
