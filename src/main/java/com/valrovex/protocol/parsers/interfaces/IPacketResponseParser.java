/*
 * Declares the text-to-object contract that PacketResponseParser fulfils. parseTags splits a run
 * of tags, parseTag sends each one to the method for its kind, and the read, status and event
 * parsers reduce their payloads through parseLocatorDataValuePair, parseLocator and
 * parseDataValue. parseHeader builds the Header.
 */
package com.valrovex.protocol.parsers.interfaces;

import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.response.ResponseAuthTag;
import com.valrovex.protocol.tags.response.ResponseBinaryTag;
import com.valrovex.protocol.tags.response.ResponseCommandTag;
import com.valrovex.protocol.tags.response.ResponseEventTag;
import com.valrovex.protocol.tags.response.ResponseReadTag;
import com.valrovex.protocol.tags.response.ResponseStatusTag;
import com.valrovex.protocol.tags.response.ResponseWriteTag;

import java.util.ArrayList;

public interface IPacketResponseParser {

    /**
     * PacketResponseParser expects the whole tag, delimiters included, and throws
     * UnsupportedOperationException for an unknown tag type.
     */
    public BaseTag parseTag(String tagString);

    public ArrayList<BaseTag> parseTags(String tagsString);

    public Header parseHeader(String headerString);

    public ResponseWriteTag parseWriteTag (String writeString);

    public ResponseReadTag parseReadTag(String readString);

    public ResponseStatusTag parseStatusTag(String statusString);

    public ResponseCommandTag parseCommandTag(String commandString);

    public ResponseEventTag parseEventTag(String eventString);

    public ResponseBinaryTag parseBinaryTag(String commandString);

    /**
     * The implementation reads the first character, so an empty string throws.
     */
    public DataValue parseDataValue(String dataValueString);

    public LocatorDataValuePair parseLocatorDataValuePair(String pairString);

    public Locator parseLocator(String locatorString);

    public ResponseAuthTag parseAuthTag(String authString);
}
