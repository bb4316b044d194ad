/*
 * Groups a header, its ordered tags and a CRC string. The CRC is not computed here:
 * PacketRequestParser.parsePacket fills it in when ignoreCRC is false. Until the packet is
 * rendered once, getCrc returns null.
 */
package com.valrovex.protocol.packet;

import com.valrovex.protocol.parsers.PacketRequestParser;
import com.valrovex.protocol.tags.BaseTag;

import java.util.ArrayList;

public class Packet {

    //region Properties
    private Header header;
    public Header getHeader() {
        return header;
    }
    public void setHeader(Header header) {
        this.header = header;
    }

    private String crc;
    public String getCrc() {
        return crc;
    }
    public void setCrc(String crc) {
        this.crc = crc;
    }

    private ArrayList<BaseTag> tags;
    public ArrayList<BaseTag> getTags() {
        return tags;
    }
    public void setTags(ArrayList<BaseTag> tags) {
        this.tags = tags;
    }

    /**
     * When true, the rendered packet carries "*" in the CRC position and the crc field is left as
     * it was.
     */
    private boolean ignoreCRC;
    public boolean isIgnoreCRC() {
        return ignoreCRC;
    }
    public void setIgnoreCRC(boolean ignoreCRC) {
        this.ignoreCRC = ignoreCRC;
    }
    //endregion

    //region Constructors
    public Packet(Header header, ArrayList<BaseTag> tags){

        setHeader(header);
        setTags(tags);
    }
    //endregion

    //region Overrides
    @Override
    public String toString(){

        // Rendering has a side effect: each call builds a new parser, which writes the computed
        // CRC back into this packet.
        return new PacketRequestParser().parsePacket(this);
    }
    //endregion
}
