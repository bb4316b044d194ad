/*
 * Holds the delimiters of the text wire format and the conversions between protocol enums and
 * their letter or number codes. The request parser joins these pieces into a packet such as
 * "$Q5;<R-1.4>!crc~". The from* methods read codes back from received text, and each throws
 * UnsupportedOperationException on an unknown code instead of returning null.
 */
package com.valrovex.protocol.parsers;

import com.valrovex.protocol.ProtocolEnums;

public class PacketParserHelper {

    /**
     * The request parser leaves this out of the CRC input, which begins at the header.
     */
    public static String packetPrefix(){
        return "$";
    }

    public static String packetSuffix(){
        return "~";
    }

    public static String packetExtraSuffix(){
        return "\r";
    }

    public static String crcPrefix(){
        return "!";
    }

    public static String headerSuffix(){
        return ";";
    }

    public static String binaryDataPrefix(){
        return "b";
    }

    /**
     * In a rendered locator, index nodes take ":" and property nodes take ".", while the object ID
     * has no prefix; "3:2.1" is object 3, index 2, property 1.
     */
    public static String indexPrefix(){
        return ":";
    }

    public static String propertyPrefix(){
        return ".";
    }

    /**
     * Written on both sides of a string value, so abc is sent wrapped in double quotes.
     */
    public static String stringDataPrefixSuffix(){
        return "\"";
    }

    /**
     * Sent in place of the CRC when a packet's ignoreCRC flag is set, giving the trailer "!*~".
     */
    public static String ignoreCRCConst(){
        return "*";
    }

    public static String hexDataPrefix(){
        return "x";
    }

    public static String advertisingSeparator() {
        return "&";
    }

    /**
     * Integer.toBinaryString gives 5 as "101" with no padding and a negative value in its full
     * 32-bit two's-complement form.
     */
    public static String parseIntToBinary(int value) {

        return Integer.toBinaryString(value);
    }

    /**
     * Trims surrounding whitespace before parsing base 16, so " 1F\n" gives 31; an empty or
     * non-hex string throws NumberFormatException.
     */
    public static int fromHexToInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * Each tag type maps to one letter, and tagTypeFromString is the exact inverse over the same
     * seven letters, so the two must change together.
     */
    public static String tagTypeToString(ProtocolEnums.TagType tagType){

        switch (tagType){

            case TagTypeWriteData:
                return "W";
            case TagTypeReadData:
                return "R";
            case TagTypeStatus:
                return "S";
            case TagTypeCommand:
                return "C";
            case TagTypeEvent:
                return "E";
            case TagTypeBinary:
                return "B";
            case TagTypeAuthorization:
                return "Z";
            default:
                throw new UnsupportedOperationException("Unknown TagType: " + tagType);

        }

    }

    public static ProtocolEnums.TagType tagTypeFromString(String tagType){

        if(tagType.equals("B")){
            return ProtocolEnums.TagType.TagTypeBinary;
        }else if(tagType.equals("C")){
            return ProtocolEnums.TagType.TagTypeCommand;
        }else if(tagType.equals("E")){
            return ProtocolEnums.TagType.TagTypeEvent;
        }else if(tagType.equals("R")){
            return ProtocolEnums.TagType.TagTypeReadData;
        }else if(tagType.equals("S")){
            return ProtocolEnums.TagType.TagTypeStatus;
        }else if(tagType.equals("W")){
            return ProtocolEnums.TagType.TagTypeWriteData;
        }else if(tagType.equals("Z")){
            return ProtocolEnums.TagType.TagTypeAuthorization;
        }else{
            throw new UnsupportedOperationException("Unknown TagType: " + tagType);
        }

    }

    /**
     * Parses the text as a decimal integer first, so non-numeric input throws
     * NumberFormatException before the lookup. Only the codes listed below are returned; any other
     * constant throws.
     */
    public static ProtocolEnums.ErrorCode errorCodeFromString(String errorCodeStr) {
        ProtocolEnums.ErrorCode errCode = ProtocolEnums.ErrorCode.get(Integer.parseInt(errorCodeStr));

        switch (errCode) {

            case ErrorCodeAccessDenied:
            case ErrorCodeCommandNotAvailableInContext:
            case ErrorCodeCommandNotExists:
            case ErrorCodeCommandNotImplemented:
            case ErrorCodeCommandParametersInvalid:
            case ErrorCodeDataFormatInvalid:
            case ErrorCodeDataLocationInvalid:
            case ErrorCodeFailedToExecuteCommand:
            case ErrorCodeInvalidTagFormat:
            case ErrorCodeModifyReadOnlyVariable:
            case ErrorCodeObjectIndexIsInvalid:
            case ErrorCodeNoError:
                return errCode;
            default:
                throw new UnsupportedOperationException("Unknown Error code: " + errorCodeStr);

        }

    }

    /**
     * Follows the same steps as errorCodeFromString: decimal parse, enum lookup, then a whitelist,
     * with any other descriptor thrown as unsupported.
     */
    public static ProtocolEnums.EventDescriptor eventDescriptorFromString(String descriptorString){

        ProtocolEnums.EventDescriptor eventDescriptor = ProtocolEnums.EventDescriptor.get(Integer.parseInt(descriptorString));

        switch (eventDescriptor) {

            case NoEvent:
            case EventAlarmsWereCleared:
            case EventDeadBattery:
            case EventLowBattery:
            case EventPanicSwitchIsActivated:
            case EventPanicSwitchIsReleased:
            case EventProgramIrrigationProblem:
            case EventProgramIsReleased:
            case EventRainIsFinished:
            case EventRainIsStarted:
            case EventWaterLeakageIsStarted:
            case EventWaterLeakageIsFinished:
            case EventUnitIsFrozen:
            case EventUnitIsReleased:
            case EventUnitIsRestarted:
            case EventValveIsReleased:
            case EventValvesIrrigationProblem:
                return eventDescriptor;
            default:
                throw new UnsupportedOperationException("Unknown Error code: " + descriptorString);

        }

    }

    /**
     * Inverse of the letters written by PacketRequestParser.parseHeader; the match is
     * case-sensitive.
     */
    public static ProtocolEnums.Direction directionFromString(String direction){

        if(direction.equals("Q")){
            return ProtocolEnums.Direction.DirectionRequest;
        }else if(direction.equals("S")){
            return ProtocolEnums.Direction.DirectionResponse;
        }else{
            throw new UnsupportedOperationException("Unknown Direction: " + direction);
        }
    }

}
