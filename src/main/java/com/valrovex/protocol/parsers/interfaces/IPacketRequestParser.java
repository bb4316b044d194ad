/*
 * Declares the reverse of IPacketResponseParser: each method takes one request-side model object
 * and returns its text. The objects are a header, a tag list, one of seven request tag kinds, a
 * data value, a locator-data pair or a locator.
 */
package com.valrovex.protocol.parsers.interfaces;

import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.packet.Header;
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

public interface IPacketRequestParser {
    public String parseHeader(Header header);

    /**
     * There is no method for one BaseTag, so turning a mixed tag list into text falls wholly to
     * parseTags.
     */
    public String parseTags(ArrayList<BaseTag> tagsArray);

    public String parseWriteTag(RequestWriteTag writeTag);

    public String parseReadTag(RequestReadTag readTag);

    public String parseStatusTag(RequestStatusTag statusTag);

    public String parseCommandTag(RequestCommandTag commandTag);

    public String parseEventTag(RequestEventTag eventTag);

    public String parseBinaryTag(RequestBinaryTag binaryTag);

    public String parseDataValue(DataValue dataValue);

    public String parseLocatorDataValuePair(LocatorDataValuePair locatorDataValuePair);

    public String parseLocator(Locator locator);

    public String parseAuthTag(RequestAuthTag authTag);
}
