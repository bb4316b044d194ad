/*
 * Checks the protocol layer in both directions. Request packets are built from tags and printed as
 * "$Q<id>;<tags>!<crc>~". Write tags format their typed values. The CRC has a known check value.
 * Reply texts are parsed into a header, tags, parameters and locators, including repeated
 * locators. A reply that is not a packet gives null.
 */
package com.valrovex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovex.protocol.objects.Configuration;
import com.valrovex.protocol.objects.Program;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.parsers.PacketRequestParser;
import com.valrovex.protocol.parsers.PacketResponseParser;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.requests.RequestReadTag;
import com.valrovex.protocol.tags.requests.RequestStatusTag;
import com.valrovex.protocol.tags.requests.RequestWriteTag;
import com.valrovex.protocol.tags.response.ResponseReadTag;
import com.valrovex.protocol.tags.response.ResponseStatusTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PacketParserTest {

    @Test
    public void requestPacketCarriesHeaderTagsAndCrc() {
        RequestReadTag read = new RequestReadTag();
        // The configuration object's property 99 prints as the locator "1.99".
        read.addParameter(new Configuration().buildLocatorForProperty(99));
        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(new RequestStatusTag());
        tags.add(read);
        Packet packet = new Packet(new Header(ProtocolEnums.Direction.DirectionRequest, 5), tags);

        String text = packet.toString();

        // The CRC covers the text between '$' and '!', so the leading '$' is left out of the CRC
        // input.
        assertEquals("$Q5;<S><R-1.99>!" + CRC.calculateCRCAsHEX("Q5;<S><R-1.99>") + "~", text);
        // The response parser recomputes, from the whole packet text, the same CRC that the packet
        // holds.
        assertEquals(packet.getCrc(), new PacketResponseParser().calculateCRC(text));
    }

    @Test
    public void writePairsKeepTheCaseOfTheirValuesAndPrefixes() {
        RequestWriteTag write = new RequestWriteTag();
        write.addParameter(new LocatorDataValuePair(new Configuration().buildLocatorForProperty(4), new DataValue(ProtocolEnums.DataType.DataTypeString, "0Patio")));
        write.addParameter(new LocatorDataValuePair(new Configuration().buildLocatorForProperty(99), new DataValue(ProtocolEnums.DataType.DataTypeBinary, "0101")));

        // String values are quoted and binary values take a 'b' prefix, and both keep their case
        // exactly.
        assertEquals("<W-1.4=\"0Patio\",1.99=b0101>", new PacketRequestParser().parseWriteTag(write));
    }

    @Test
    public void crcIsCcittOverTheGivenText() {
        // 29B1 is the standard CRC-16/CCITT-FALSE check value for "123456789".
        assertEquals("29B1", CRC.calculateCRCAsHEX("123456789"));
    }

    @Test
    public void replyPacketParsesIntoTagsAndValues() {
        // A '*' where the CRC would be marks the packet to skip its CRC check.
        Packet reply = new PacketResponseParser().parsePacket("$S5;<S-1=3,3=80><R-1.4=\"0GARDEN\",3:2.1:0=480,1.1=x1F>!*~");

        assertEquals(5, reply.getHeader().getPacketId());
        assertTrue(reply.isIgnoreCRC());
        ResponseStatusTag status = (ResponseStatusTag) reply.getTags().get(0);
        // In "S-1=3,3=80" the second parameter has index 3 and the value "80".
        assertEquals(3, status.getParameters().get(1).getIndex());
        assertEquals("80", status.getParameters().get(1).getDataValue().getValue());
        ResponseReadTag read = (ResponseReadTag) reply.getTags().get(1);
        assertEquals("0GARDEN", read.getParameters().get(0).getDataValue().getValue());
        // The 'x' prefix in "x1F" makes the value hex.
        assertEquals(ProtocolEnums.DataType.DataTypeHEX, read.getParameters().get(2).getDataValue().getDataType());
        // "3:2.1:0" is the locator a valve builds for buildLocatorForIndex(2, 1, 0).
        assertTrue(read.getParameters().get(1).getLocator().isEqualLocator(
                new com.valrovex.protocol.objects.Valve().buildLocatorForIndex(2, 1, 0)));
    }

    @Test
    public void repeatedDosagesAreIndexedPerProgramAndAnAuthorizationReplyKeepsItsKind() {
        Packet reply = new PacketResponseParser().parsePacket("$S5;<R-4:0.2=300,4:0.2=600,4:1.2=900><Z-0>!*~");

        ResponseReadTag read = (ResponseReadTag) reply.getTags().get(0);
        // The two "4:0.2" entries get positions in order, so the second one matches
        // buildLocatorForIndex(0, 2, 1).
        assertTrue(read.getParameters().get(1).getLocator().isEqualLocator(new Program().buildLocatorForIndex(0, 2, 1)));
        // Program 1's "4:1.2" has its own count and starts again at 0.
        assertTrue(read.getParameters().get(2).getLocator().isEqualLocator(new Program().buildLocatorForIndex(1, 2, 0)));
        assertEquals(ProtocolEnums.TagType.TagTypeAuthorization, reply.getTags().get(1).getTagType());
    }

    @Test
    public void junkReplyGivesNoPacket() {
        assertNull(new PacketResponseParser().parsePacket("Error receiving response"));
    }
}
