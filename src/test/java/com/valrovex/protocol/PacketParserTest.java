package com.valrovex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovex.protocol.objects.Configuration;
import com.valrovex.protocol.packet.Header;
import com.valrovex.protocol.packet.Packet;
import com.valrovex.protocol.parsers.PacketResponseParser;
import com.valrovex.protocol.tags.BaseTag;
import com.valrovex.protocol.tags.requests.RequestReadTag;
import com.valrovex.protocol.tags.requests.RequestStatusTag;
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
        read.addParameter(new Configuration().buildLocatorForProperty(99));
        ArrayList<BaseTag> tags = new ArrayList<>();
        tags.add(new RequestStatusTag());
        tags.add(read);
        Packet packet = new Packet(new Header(ProtocolEnums.Direction.DirectionRequest, 5), tags);

        String text = packet.toString();

        assertEquals("$Q5;<S><R-1.99>!" + CRC.calculateCRCAsHEX("Q5;<S><R-1.99>") + "~", text);
        assertEquals(packet.getCrc(), new PacketResponseParser().calculateCRC(text));
    }

    @Test
    public void crcIsCcittOverTheGivenText() {
        assertEquals("29B1", CRC.calculateCRCAsHEX("123456789"));
    }

    @Test
    public void replyPacketParsesIntoTagsAndValues() {
        Packet reply = new PacketResponseParser().parsePacket("$S5;<S-1=3,3=80><R-1.4=\"0GARDEN\",3:2.1:0=480,1.1=x1F>!*~");

        assertEquals(5, reply.getHeader().getPacketId());
        assertTrue(reply.isIgnoreCRC());
        ResponseStatusTag status = (ResponseStatusTag) reply.getTags().get(0);
        assertEquals(3, status.getParameters().get(1).getIndex());
        assertEquals("80", status.getParameters().get(1).getDataValue().getValue());
        ResponseReadTag read = (ResponseReadTag) reply.getTags().get(1);
        assertEquals("0GARDEN", read.getParameters().get(0).getDataValue().getValue());
        assertEquals(ProtocolEnums.DataType.DataTypeHEX, read.getParameters().get(2).getDataValue().getDataType());
        assertTrue(read.getParameters().get(1).getLocator().isEqualLocator(
                new com.valrovex.protocol.objects.Valve().buildLocatorForIndex(2, 1, 0)));
    }

    @Test
    public void junkReplyGivesNoPacket() {
        assertNull(new PacketResponseParser().parsePacket("Error receiving response"));
    }
}
