/*
 * Turns a Packet into the text sent to the device: the header, then each tag in list order, then a
 * CRC, wrapped in PacketParserHelper's prefix and suffix. parsePacket calls parseHeader and
 * parseTags, and parseTags dispatches each tag by type to a per-type method. Write and read tags
 * in turn use parseLocator and parseDataValue. calculateCRC builds the same header-and-tags input,
 * so it returns the CRC parsePacket would send.
 */
package com.valrovex.protocol.parsers;

import com.valrovex.protocol.CRC;
import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.locator.PathNode;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.parsers.interfaces.IPacketRequestParser;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.requests.RequestAuthTag;
import com.valrovex.protocol.tags.requests.RequestBinaryTag;
import com.valrovex.protocol.tags.requests.RequestCommandTag;
import com.valrovex.protocol.tags.requests.RequestEventTag;
import com.valrovex.protocol.tags.requests.RequestReadTag;
import com.valrovex.protocol.tags.requests.RequestStatusTag;
import com.valrovex.protocol.tags.requests.RequestWriteTag;

import java.util.ArrayList;
import java.util.Locale;

public class PacketRequestParser implements IPacketRequestParser{

    /**
     * A request with ID 5 and one status tag renders as "$Q5;<S>!" plus the CRC hex and "~", or as
     * "$Q5;<S>!*~" when ignoreCRC is set.
     */
    public String parsePacket(Packet packet){

        //-- Appending Header with delimiter --
        String headerString = parseHeader(packet.getHeader());

        //-- Appending All Tags --
        String tagsString = parseTags(packet.getTags());

        //-- Append CRC --
        String crcInput = "";
        String crcString = "";
        if(!packet.isIgnoreCRC()) {
            // The CRC covers the header, ";" and the tags, but not "$", "!" or "~", so changing
            // the prefix or suffix leaves the CRC unchanged.
            crcInput = String.format(Locale.getDefault(), "%s%s%s", headerString, PacketParserHelper.headerSuffix(), tagsString);
            crcString = CRC.calculateCRCAsHEX(crcInput);
            // Stores the CRC on the packet as a side effect; with ignoreCRC set the stored value
            // is left untouched.
            packet.setCrc(crcString);
        }else{
            crcString = PacketParserHelper.ignoreCRCConst();
        }


        return String.format(Locale.getDefault(), "%s%s%s%s%s%s%s",
                PacketParserHelper.packetPrefix(),
                headerString,
                PacketParserHelper.headerSuffix(),
                tagsString,
                PacketParserHelper.crcPrefix(),
                crcString,
                PacketParserHelper.packetSuffix());
    }

    /**
     * Ignores the packet's ignoreCRC flag and does not write the result back into the packet.
     */
    public String calculateCRC(Packet packet){

        //-- Appending Header with delimiter --
        String headerString = parseHeader(packet.getHeader());

        //-- Appending All Tags --
        String tagsString = parseTags(packet.getTags());

        String crcInput = String.format(Locale.getDefault(), "%s%s%s", headerString, PacketParserHelper.headerSuffix(), tagsString);
        return CRC.calculateCRCAsHEX(crcInput);
    }

    /**
     * Tags are joined with no separator because each is enclosed in angle brackets, and an empty
     * list yields "". Each cast needs the tag's reported type to match its request class, or it
     * throws ClassCastException.
     */
    public String parseTags(ArrayList<BaseTag> tags) {



        StringBuilder tagsBuilder = new StringBuilder("");
        for (BaseTag tag : tags) {
            switch (tag.getTagType()) {
                case TagTypeWriteData:
                    tagsBuilder.append(parseWriteTag((RequestWriteTag)tag));
                    break;
                case TagTypeReadData:
                    tagsBuilder.append(parseReadTag((RequestReadTag) tag));
                    break;
                case TagTypeStatus:
                    tagsBuilder.append(parseStatusTag((RequestStatusTag) tag));
                    break;
                case TagTypeCommand:
                    tagsBuilder.append(parseCommandTag((RequestCommandTag) tag));
                    break;
                case TagTypeEvent:
                    tagsBuilder.append(parseEventTag((RequestEventTag) tag));
                    break;
                case TagTypeBinary:
                    tagsBuilder.append(parseBinaryTag((RequestBinaryTag) tag));
                    break;
                case TagTypeAuthorization:
                    tagsBuilder.append(parseAuthTag((RequestAuthTag) tag));
                    break;

                default:
                    throw new UnsupportedOperationException("TagType: " + tag.getTagType());

            }
        }

        return tagsBuilder.toString();
    }

    /**
     * Writes the direction letter followed by the decimal ID, e.g. a response with ID 12 gives
     * "S12".
     */
    public String parseHeader(Header header) {
        String dir = null;

        switch (header.getDirection()) {
            case DirectionRequest:
                dir = "Q";
                break;
            case DirectionResponse:
                dir = "S";
                break;

        }

        return String.format(Locale.getDefault(), "%s%d", dir, header.getPacketId());
    }

    /**
     * Pairs follow "W-" and are joined by commas, e.g. <W-1.4="pump",3:2.1=5>. A comma is added
     * after each pair that is not the same object as the list's last element.
     */
    public String parseWriteTag(RequestWriteTag tag) {

        StringBuilder tagsBuilder = new StringBuilder("");
        for(LocatorDataValuePair pair : tag.getParameters()){
            tagsBuilder.append(parseLocatorDataValuePair(pair));

            if(pair != tag.getParameters().get(tag.getParameters().size() - 1)){
                tagsBuilder.append(",");
            }
        }

        return String.format(Locale.getDefault(), "<%s-%s>", PacketParserHelper.tagTypeToString(tag.getTagType()),  tagsBuilder.toString());
    }

    /**
     * Same layout as the write tag with locators only, e.g. "<R-1.4,2.13>".
     */
    public String parseReadTag(RequestReadTag tag) {

        StringBuilder tagsBuilder = new StringBuilder("");
        for(Locator locator : tag.getParameters()){
            tagsBuilder.append(parseLocator(locator));

            if(locator != tag.getParameters().get(tag.getParameters().size() - 1)){
                tagsBuilder.append(",");
            }
        }

        return String.format(Locale.getDefault(),"<%s-%s>",
                PacketParserHelper.tagTypeToString(tag.getTagType()),
                                                                 tagsBuilder.toString());
    }

    public String parseLocatorDataValuePair(LocatorDataValuePair locatorDataValuePair) {

        String locator = parseLocator(locatorDataValuePair.getLocator());
        String dataValue = parseDataValue(locatorDataValuePair.getDataValue());

        // Both sides are sent as they are, so string values keep their case and the binary and
        // hex prefixes stay lower-case.
        return String.format(Locale.getDefault(), "%s=%s", locator, dataValue);
    }

    /**
     * Renders nodes in path order: the object ID as a bare number, an index after ":", a property
     * after ".". ObjectID 3, Index 2, Property 1 gives "3:2.1".
     */
    public String parseLocator(Locator locator) {

        StringBuilder tagsBuilder = new StringBuilder("");
        for(PathNode pathNode : locator.getPath()){

            switch (pathNode.getType()){

                case NodeTypeIndex:
                    tagsBuilder.append(String.format(Locale.getDefault(), "%s%d", PacketParserHelper.indexPrefix(), pathNode.getValue()));
                    break;
                case NodeTypeObjectID:
                    tagsBuilder.append(String.format(Locale.getDefault(), "%d", pathNode.getValue()));
                    break;
                case NodeTypeProperty:
                    tagsBuilder.append(String.format(Locale.getDefault(), "%s%d", PacketParserHelper.propertyPrefix(), pathNode.getValue()));
                    break;
                default:
                    throw new UnsupportedOperationException("pathNode TagType: " + pathNode.getType());
            }

        }

        return tagsBuilder.toString();
    }

    /**
     * A decimal value is sent unchanged, a string gets double quotes, binary gets a "b" prefix and
     * hex an "x" prefix, so hex 1F becomes "x1F". Any other data type leaves the result null.
     */
    public String parseDataValue(DataValue dataValue) {

        String result = null;
        switch (dataValue.getDataType()){
            case DataTypeDecimal:
                result = dataValue.getValue();
                break;
            case DataTypeString:
                result = String.format(Locale.getDefault(),"%s%s%s",PacketParserHelper.stringDataPrefixSuffix(), dataValue.getValue(),PacketParserHelper.stringDataPrefixSuffix());
                break;
            case DataTypeBinary:
                result = String.format(Locale.getDefault(),"%s%s", PacketParserHelper.binaryDataPrefix(), dataValue.getValue());
                break;
            case DataTypeHEX:
                result = String.format(Locale.getDefault(),"%s%s", PacketParserHelper.hexDataPrefix(), dataValue.getValue());
                break;
        }
        return result;
    }

    /**
     * Status and binary tags carry no parameters and render as "<S>" and "<B>".
     */
    public String parseStatusTag(RequestStatusTag statusTag) {

        return String.format(Locale.getDefault(), "<%s>", PacketParserHelper.tagTypeToString(statusTag.getTagType()));
    }

    /**
     * The command ID follows "C-". The first parameter gets a leading comma to separate it from
     * the ID, and each parameter except the last gets a trailing comma. Command 7 with decimal 3
     * and string a gives <C-7,3,"a">, and no parameters give "<C-7>".
     */
    public String parseCommandTag(RequestCommandTag commandTag) {

        StringBuilder tagsBuilder = new StringBuilder("");
        for(DataValue dataValue : commandTag.getParameters()){
            if(dataValue == commandTag.getParameters().get(0)) {
                tagsBuilder.append(",");
            }
            tagsBuilder.append(parseDataValue(dataValue));

            if(dataValue != commandTag.getParameters().get(commandTag.getParameters().size() - 1)){
                tagsBuilder.append(",");
            }
        }


        return String.format(Locale.getDefault(),"<%s-%d%s>",
                PacketParserHelper.tagTypeToString(commandTag.getTagType()),
                                commandTag.getCommandID(),
                                tagsBuilder.toString());


    }

    /**
     * Only the event ID follows "E-", e.g. "<E-12>".
     */
    public String parseEventTag(RequestEventTag eventTag) {
        return String.format(Locale.getDefault(), "<%s-%d>", PacketParserHelper.tagTypeToString(eventTag.getTagType()),eventTag.getEventID());
    }

    public String parseBinaryTag(RequestBinaryTag binaryTag) {
        return String.format(Locale.getDefault(), "<%s>", PacketParserHelper.tagTypeToString(binaryTag.getTagType()));
    }

    /**
     * Inserts the password after "Z-" with no quoting, so it appears in the packet text and in the
     * CRC input.
     */
    public String parseAuthTag(RequestAuthTag authTag) {
        return String.format(Locale.getDefault(), "<%s-%s>", PacketParserHelper.tagTypeToString(authTag.getTagType()),authTag.getPassword());
    }
}
