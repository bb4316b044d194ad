/*
 * Groups the protocol's enumerations: message direction, data, node and tag types, and two
 * numbered sets, ErrorCode and EventDescriptor, whose constants carry wire numbers. Each numbered
 * enum builds a static map from number to constant when the class loads and resolves incoming
 * numbers through get. get returns null for any number that no constant holds, so callers must
 * handle null.
 */
package com.valrovex.protocol;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ProtocolEnums{

	public enum Direction{
		DirectionRequest,
		DirectionResponse
	}


	public static enum DataType{
		DataTypeDecimal,
		DataTypeHEX,
		DataTypeBinary,
		DataTypeString
	}


	public static enum NodeType{
		NodeTypeObjectID,
		NodeTypeIndex,
		NodeTypeProperty
	}


	/**
	 * Codes run from 0 to 10 and then jump to 99. SocketAdapter reports local failures with the
	 * name of ErrorCodeFailedToExecuteCommand rather than its number.
	 */
	public static enum ErrorCode {
		ErrorCodeNoError(0),
		ErrorCodeInvalidTagFormat(1),
		ErrorCodeDataLocationInvalid(2),
		ErrorCodeDataFormatInvalid(3),
		ErrorCodeCommandNotExists(4),
		ErrorCodeCommandNotImplemented(5),
		ErrorCodeCommandNotAvailableInContext(6),
		ErrorCodeFailedToExecuteCommand(7),
		ErrorCodeModifyReadOnlyVariable(8),
		ErrorCodeCommandParametersInvalid(9),
		ErrorCodeObjectIndexIsInvalid(10),
		ErrorCodeAccessDenied(99);

		private int value;
		/**
		 * Declared before the static block, so the map exists when the block fills it.
		 */
		private static final Map<Integer,ErrorCode> lookup = new HashMap<Integer,ErrorCode>();

		static {
			// Enum static blocks run after all constants are built, so every code is registered; a
			// repeated number would keep only the later constant.
			for(ErrorCode errorCode : EnumSet.allOf(ErrorCode.class)){
				lookup.put(errorCode.getErrorCode(), errorCode);
			}
		}

		ErrorCode(int errorCode){

			this.value = errorCode;

		}

		public int getErrorCode(){
			return value;
		}

		public static ErrorCode get(int errorCode) 
		{ 
			// get(7) gives ErrorCodeFailedToExecuteCommand, while get(50) gives null.
			return lookup.get(errorCode); 
		}
	};


	public static enum TagType

	{
		TagTypeWriteData,
		TagTypeReadData,
		TagTypeStatus,
		TagTypeCommand,
		TagTypeEvent,
		TagTypeBinary,
		TagTypeAuthorization

	};

	/**
	 * The numbers have gaps: 8, 9 and 12 to 18 have no constant, so get returns null for them.
	 */
	public static enum  EventDescriptor {
		NoEvent(0), 
		/** Unit is restarted */
		EventUnitIsRestarted(1), 
				/** Battery low */
				EventLowBattery(2), 
		/** Battery Dead */
		EventDeadBattery(3), 
		/** Rain is started */
		EventRainIsStarted(4), 
		/** Rain is finished */
		EventRainIsFinished(5), 
		/** Water  LeakageIs Started */
		EventWaterLeakageIsStarted(6), 
		/** Water  Leakage is Finished */
		EventWaterLeakageIsFinished(7), 
		/** Valves Irrigation Problem */
		EventValvesIrrigationProblem(10), 
		/** Program Irrigation Problem */
		EventProgramIrrigationProblem(11), 
		
		/** Unit is Frozen */
		EventUnitIsFrozen(19), 
		/** Unit is Released  */
		EventUnitIsReleased(20),
		/** Valve is Released  */
		EventValveIsReleased(21), 
		/** Program is Released  */
		EventProgramIsReleased(22), 
		
		/** Alarms were cleared */
		EventAlarmsWereCleared(23),
		/** Panic switch is activated */
		EventPanicSwitchIsActivated(24),
		/** Panic switch is released  */
		EventPanicSwitchIsReleased(25); 

		/**
		 * Declared before the static block, so the map exists when the block fills it.
		 */
		private static final Map<Integer, EventDescriptor> lookup = new HashMap<Integer, EventDescriptor>();

		static {
			for (EventDescriptor eventDescriptor : EnumSet.allOf(EventDescriptor.class)) {
				lookup.put(eventDescriptor.getEventDescriptor(), eventDescriptor);
			}
		}

		private int value;

		private EventDescriptor(int value) {
			this.value = value;
		}

		public int getEventDescriptor() {
			return value;
		}

		/**
		 * get(24) gives EventPanicSwitchIsActivated, while get(9) gives null.
		 */
		public static EventDescriptor get(int value) {
			return lookup.get(value);
		}

	}
}
