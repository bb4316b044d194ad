/*
 * Turns a response packet's text into a Packet made of a Header, a list of response tags and an
 * optional CRC string. parsePacket first rewrites repeated locators so each one carries its own
 * index. It then finds the packet, header, CRC and suffix markers, cuts out the header and the run
 * of tags, and hands them to parseHeader and parseTags. parseTags slices the run into single tags,
 * parseTag picks a tag parser by the type character, and the read, status and event parsers break
 * their payloads down through parseLocatorDataValuePair, parseLocator and parseDataValue. The
 * class keeps no fields, so its methods share no state and can be called in any order.
 */
package com.valrovex.protocol.parsers;

import android.text.TextUtils;
import android.util.Log;

import com.valrovex.protocol.CRC;
import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.locator.PathNode;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.parsers.interfaces.IPacketResponseParser;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.PropertyIndexDataValuePair;
import com.valrovex.protocol.tags.response.ResponseAuthTag;
import com.valrovex.protocol.tags.response.ResponseBinaryTag;
import com.valrovex.protocol.tags.response.ResponseCommandTag;
import com.valrovex.protocol.tags.response.ResponseEventTag;
import com.valrovex.protocol.tags.response.ResponseReadTag;
import com.valrovex.protocol.tags.response.ResponseStatusTag;
import com.valrovex.protocol.tags.response.ResponseWriteTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PacketResponseParser implements IPacketResponseParser {

    // adds a running index to each repeated "4:N.2=" locator so that every occurrence is unique
    private String indexRepeatedDosageLocators(String dataToFix) {
        String passedString = dataToFix;
        // Matches "4:" then one digit from 0 to 2 then any single character then "2=", since the
        // dot is unescaped; each occurrence keeps its own text, and the index starts again at 0
        // when the text changes.
        Matcher matcher = Pattern.compile("4:[0-2].2=").matcher(passedString);
        // Without any match the text is returned as it came in.
        if (matcher.find()) {
            String pattern = matcher.group(0);
            int first = 0; // number of the occurrence where the current text began
            List<String> parts = new ArrayList<>();
            String[] chunks = passedString.split("4:[0-2].2=");
            // Example: "a4:1.2=X4:1.2=Y" splits into "a", "X" and "Y"; chunk 1 gets "4:1.2:0=" and
            // chunk 2 gets "4:1.2:1=", giving "a4:1.2:0=X4:1.2:1=Y".
            for (int i = 0; i < chunks.length; i++)
            {
                if (i > 0) {
                    // The i > 1 test keeps the match already found above from being skipped, so on
                    // each pass the matcher sits on the locator just before chunk i. Example: in
                    // "4:1.2=A4:1.2=B4:2.2=C", at i = 3 the text changes, first becomes 2, and C
                    // gets index 3-1-2 = 0.
                    if (i > 1 && matcher.find() && !matcher.group(0).equals(pattern)) {
                        pattern = matcher.group(0);
                        first = i - 1;
                    }
                    String indexedLocator = pattern.replace("=",":"+(i-1-first)+"=");
                    parts.add(indexedLocator.concat(chunks[i]));
                }
                else {
                    parts.add(chunks[i]);
                }
            }
            passedString = TextUtils.join("",parts);
            Log.i("PacketResponseParser", "data after fix : " + passedString);
        }
        return passedString;
    }

    /**
     * Returns null when the prefix or suffix is missing or the markers are out of order; otherwise
     * the CRC text is stored on the packet, not compared with calculateCRC.
     */
    public Packet parsePacket(String packetText) {
        String packetString = indexRepeatedDosageLocators(packetText);
        //find indexes of packet symbols
        int headerPrefixIndex = packetString.indexOf(PacketParserHelper.packetPrefix());
        int packetSuffixIndex = packetString.indexOf(PacketParserHelper.packetSuffix());
        int crcIndex = packetString.indexOf(PacketParserHelper.crcPrefix());

        // indexOf gives -1 for a missing marker, and a suffix at index 0 also fails.
        boolean packetIsValid = ((headerPrefixIndex >= 0) & (packetSuffixIndex > 0));
        if (!packetIsValid) { // if packet is not valid then exit
            return null;
        }

        //parse header
        int headerSuffixIndex = packetString.indexOf(PacketParserHelper.headerSuffix()); //separate header
        // A CRC marker at index 0 counts as absent, so the tags then run up to the packet suffix.
        int tagsEndIndex = ((crcIndex) > 0) ? crcIndex : packetSuffixIndex;
        // Each marker is found by its first occurrence; a missing header separator gives -1 and
        // fails the first test.
        if (headerSuffixIndex <= headerPrefixIndex || headerSuffixIndex >= tagsEndIndex || crcIndex > packetSuffixIndex) {
            return null;
        }
        // The header text keeps the packet prefix, which parseHeader strips.
        String headerString = packetString.substring(headerPrefixIndex, headerSuffixIndex);
        Header header = parseHeader(headerString);

        //parse tags
        String tagsString = packetString.substring(headerSuffixIndex + 1, tagsEndIndex);
        ArrayList<BaseTag> tags = parseTags(tagsString);

        //parse crc field of packet string (CheckSum)
        String stringCRC = "";
        if (crcIndex > 0) {
            stringCRC = packetString.substring(crcIndex + 1, packetSuffixIndex);
            Log.i("RequestResponseManager", "PacketResponseParser CRC: " + stringCRC);
        }

        Packet packet = new Packet(header, tags);
        if ((stringCRC != null) && (!stringCRC.isEmpty())) {
            // A CRC equal to the helper's ignore constant only sets the ignore flag and is not
            // stored.
            if (stringCRC.equals(PacketParserHelper.ignoreCRCConst())) {//CHECK CRC
                packet.setIgnoreCRC(true);
            } else {
                packet.setCrc(stringCRC);
            }
        }
        return packet;
    }

    /**
     * Hashes the text strictly between the packet prefix and the CRC marker; without a CRC marker
     * crcIndex is -1 and substring throws.
     */
    public String calculateCRC(String packetText) {
        //find indexes of packet symbols
        int headerPrefixIndex = packetText.indexOf(PacketParserHelper.packetPrefix());
        int crcIndex = packetText.indexOf(PacketParserHelper.crcPrefix());
        String packetString = packetText.substring(headerPrefixIndex + 1, crcIndex);
        return CRC.calculateCRCAsHEX(String.format(Locale.getDefault(), "%s", packetString));
    }

    @Override
    public BaseTag parseTag(String tagString) {
        // Index 0 holds the "<" that parseTags keeps, so the type is at index 1; the payload runs
        // from after the first "-" up to the closing last character, and with no "-" it starts at
        // index 0.
        ProtocolEnums.TagType tagType = PacketParserHelper.tagTypeFromString(tagString.substring(1, 2));
        String payload = tagString.substring(tagString.indexOf("-") + 1, tagString.length() - 1);
        BaseTag tag;
        // If tagTypeFromString returns null, the switch throws NullPointerException before any
        // case.
        switch (tagType) {
            case TagTypeWriteData:
                tag = parseWriteTag(payload);
                break;
            case TagTypeStatus:
                tag = parseStatusTag(payload);
                break;
            case TagTypeReadData:
                tag = parseReadTag(payload);
                break;
            case TagTypeEvent:
                tag = parseEventTag(payload);
                break;
            case TagTypeCommand:
                tag = parseCommandTag(payload);
                break;
            case TagTypeBinary:
                tag = parseBinaryTag(payload);
                break;
            case TagTypeAuthorization:
                tag = parseAuthTag(payload);
                break;
            default:
                throw new UnsupportedOperationException("Unknown TagType: " + tagType);
        }
        return tag;
    }

    @Override
    public ArrayList<BaseTag> parseTags(String tagsString) {
        int remainingLength = tagsString.length();

        ArrayList<String> subTagStorage = new ArrayList<>();
        // Example: "<A-1><B-2>" has length 10; the first slice leaves 5, the rest becomes "<B-2>",
        // and its slice brings the count to 0. Only slice lengths are subtracted, so the tags must
        // sit back to back: an extra character leaves the count above zero after the last tag, and
        // substring(-1, 0) throws. Empty input gives an empty list.
        while (remainingLength > 0) {
            int startIndex = tagsString.indexOf("<");
            int endIndex = tagsString.indexOf(">") + 1;
            String subString = tagsString.substring(startIndex, endIndex);
            subTagStorage.add(subString);
            remainingLength -= subString.length();
            if (remainingLength > 0) {
                tagsString = tagsString.substring(endIndex);
            }
        }

        ArrayList<BaseTag> tags = new ArrayList<>();
        for (String tagString : subTagStorage) {
            tags.add(parseTag(tagString));
        }
        return tags;
    }

    @Override
    public Header parseHeader(String headerString) {
        // parsePacket passes the header with its prefix; this check lets a header without it
        // through unchanged.
        if (headerString.contains(PacketParserHelper.packetPrefix())) {
            headerString = headerString.substring(1); //skip packet prefix in header string
        }

        // The rest must parse as an int packet ID, so a one-character header or non-digits throw
        // NumberFormatException.
        String directionString = headerString.substring(0, 1);
        int packetID = Integer.parseInt(headerString.substring(1, headerString.length()));

        ProtocolEnums.Direction direction = PacketParserHelper.directionFromString(directionString);
        return new Header(direction, packetID);
    }

    @Override
    public ResponseWriteTag parseWriteTag(String writeString) {
        // The whole payload goes to errorCodeFromString; the tag keeps nothing else.
        ProtocolEnums.ErrorCode errorCode = PacketParserHelper.errorCodeFromString(writeString);
        return new ResponseWriteTag(errorCode);
    }

    @Override
    public ResponseReadTag parseReadTag(String readString) {
        ArrayList<String> elements = new ArrayList<>();
        // A comma at index 0 fails the > 0 test, so that payload stays one element; each element
        // must be a locator=value pair.
        if (readString.indexOf(",") > 0) {
            String[] strs = readString.split(",");
            elements.addAll(Arrays.asList(strs));
        } else {
            elements.add(readString);
        }
        ResponseReadTag readTag = new ResponseReadTag();

        for (String string : elements) {
            LocatorDataValuePair pair = parseLocatorDataValuePair(string);
            readTag.addParameter(pair);
        }

        return readTag;
    }

    @Override
    public ResponseStatusTag parseStatusTag(String statusString) {
        ArrayList<String> elements = new ArrayList<>();
        if (statusString.indexOf(",") > 0) {
            String[] strs = statusString.split(",");
            elements.addAll(Arrays.asList(strs));
        } else {
            elements.add(statusString);
        }
        ResponseStatusTag statusTag = new ResponseStatusTag();

        for (String string : elements) {
            String[] parts = string.split("=");
            // Entries without "=" are skipped; the left side must parse as an int property index.
            if (parts.length < 2) {
                continue;
            }
            int propertyIndex = Integer.parseInt(parts[0]);
            DataValue dataValue = parseDataValue(parts[1]);
            PropertyIndexDataValuePair pair = new PropertyIndexDataValuePair(propertyIndex, dataValue);
            statusTag.addParameter(pair);
        }

        return statusTag;
    }

    @Override
    public ResponseCommandTag parseCommandTag(String commandString) {
        ProtocolEnums.ErrorCode errorCode = PacketParserHelper.errorCodeFromString(commandString);
        return new ResponseCommandTag(errorCode);
    }

    @Override
    public ResponseEventTag parseEventTag(String eventString) {
        ResponseEventTag eventTag = new ResponseEventTag();
        // Fields by position: 0 error code, 1 serial ID, 2 descriptor, 3 time, then data values.
        // Descriptor and time are read only with at least four fields, so exactly three drops the
        // third.
        String[] elements = eventString.split(",");
        ProtocolEnums.ErrorCode errorCode = PacketParserHelper.errorCodeFromString(elements[0]);
        eventTag.setErrorCode(errorCode);
        if (elements.length > 1) {
            eventTag.setSerialID(elements[1]);
            if (elements.length > 3) {
                ProtocolEnums.EventDescriptor descriptor = PacketParserHelper.eventDescriptorFromString(elements[2]);
                eventTag.setDescriptor(descriptor);
                eventTag.setTime(elements[3]);
                for (int i = 4; i < elements.length; i++) {
                    eventTag.addParameter(parseDataValue(elements[i]));
                }
            }
        }
        return eventTag;
    }

    @Override
    public ResponseBinaryTag parseBinaryTag(String commandString) {
        ProtocolEnums.ErrorCode errorCode = PacketParserHelper.errorCodeFromString(commandString);
        return new ResponseBinaryTag(errorCode);
    }

    @Override
    public DataValue parseDataValue(String dataValueString) {
        // The first character picks the type: binary and hex keep the text after the prefix, a
        // string needs the delimiter at both ends and loses both, and anything else stays as
        // decimal text. An empty string throws at charAt(0).
        String begin = String.format(Locale.getDefault(), "%c", dataValueString.charAt(0));
        String end = String.format(Locale.getDefault(), "%c", dataValueString.charAt(dataValueString.length() - 1));

        if (begin.equals(PacketParserHelper.binaryDataPrefix())) {
            return new DataValue(ProtocolEnums.DataType.DataTypeBinary, dataValueString.substring(1));
        } else if (begin.equals(PacketParserHelper.hexDataPrefix())) {
            return new DataValue(ProtocolEnums.DataType.DataTypeHEX, dataValueString.substring(1));
        } else if ((begin.equals(PacketParserHelper.stringDataPrefixSuffix())) && (end.equals(PacketParserHelper.stringDataPrefixSuffix()))) {
            return new DataValue(ProtocolEnums.DataType.DataTypeString, dataValueString.substring(1, dataValueString.length() - 1));
        } else {
            return new DataValue(ProtocolEnums.DataType.DataTypeDecimal, dataValueString);
        }
    }

    @Override
    public LocatorDataValuePair parseLocatorDataValuePair(String pairString) {
        // Only the first two "=" parts are used; a string without "=" throws on parts[1].
        String[] parts = pairString.split("=");
        Locator locator = parseLocator(parts[0]);
        DataValue dataValue = parseDataValue(parts[1]);
        return new LocatorDataValuePair(locator, dataValue);
    }

    @Override
    public Locator parseLocator(String locatorString) {
        ArrayList<PathNode> pathArray = new ArrayList<>();

        // Walks right to left, gathering characters until a prefix or the first character closes a
        // node. Example: object ID 7, property prefix, 3, index prefix, 2 yields Index 2, Property
        // 3, ObjectID 7.
        String reversedString = new StringBuffer(locatorString).reverse().toString();
        String[] reversedCharacters = reversedString.split("");

        ArrayList<String> charArray = new ArrayList<>();
        for (String c : reversedCharacters) {

            if (!c.equals(PacketParserHelper.indexPrefix())) { // store every symbol that is neither an index nor a property prefix
                if (!c.equals(PacketParserHelper.propertyPrefix())) {
                    charArray.add(c);
                }
            }

            if (c.equals(PacketParserHelper.indexPrefix())) {
                Collections.reverse(charArray);
                String value = TextUtils.join("", charArray);
                // Characters were gathered backwards, so reversing restores their order. Two
                // adjacent prefixes leave the list empty and Integer.parseInt("") throws.
                int intValue = Integer.parseInt(value);
                PathNode node = new PathNode(ProtocolEnums.NodeType.NodeTypeIndex, intValue);
                pathArray.add(node);
                charArray.clear();
            } else if (c.equals(PacketParserHelper.propertyPrefix())) {
                Collections.reverse(charArray);
                String value = TextUtils.join("", charArray);
                int intValue = Integer.parseInt(value);
                PathNode node = new PathNode(ProtocolEnums.NodeType.NodeTypeProperty, intValue);
                pathArray.add(node);
                charArray.clear();
            } else if (c == reversedCharacters[reversedCharacters.length - 1]) { // save first element of path (it has no indicators and contain ObjectID)
                Collections.reverse(charArray);
                String value = TextUtils.join("", charArray);
                int intValue = Integer.parseInt(value);
                PathNode node = new PathNode(ProtocolEnums.NodeType.NodeTypeObjectID, intValue);
                pathArray.add(node);
                charArray.clear();
            }
        }
        // Nodes were added last to first, so reversing puts the ObjectID at the head of the path.
        Collections.reverse(pathArray);
        Locator locator = new Locator();
        locator.setPath(pathArray);
        return locator;
    }

    @Override
    public ResponseAuthTag parseAuthTag(String authString) {
        // Like command and binary replies, an auth reply carries only the error code parsed from
        // the whole payload.
        ProtocolEnums.ErrorCode errorCode = PacketParserHelper.errorCodeFromString(authString);
        return new ResponseAuthTag(errorCode);
    }
}
