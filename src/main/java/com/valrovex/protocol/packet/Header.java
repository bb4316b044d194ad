/*
 * Holds a packet's direction and ID, which the request parser renders as "Q" or "S" followed by
 * the ID; request headers draw their IDs from a counter shared across the class.
 */
package com.valrovex.protocol.packet;

import com.valrovex.protocol.ProtocolEnums;

public class Header {

    /**
     * Static, so every request Header in the process advances the same counter; starting at -1
     * makes the first generated ID 0.
     */
    public static int lastPacketId = -1;

    //region Properties
    private ProtocolEnums.Direction direction;

    private int packetID;
    public int getPacketId() {
        return packetID;
    }
    public void setPacketId(int packetId) {
        this.packetID = packetId;
    }

    public ProtocolEnums.Direction getDirection() {
        return direction;
    }
    public void setDirection(ProtocolEnums.Direction direction) {
        this.direction = direction;
    }
    //endregion

    //region Constructors
    public Header(ProtocolEnums.Direction direction){

        this.direction = direction;

        // Only requests get a generated ID; a response built here keeps packetID at 0 until
        // setPacketId is called.
        if(direction.equals(ProtocolEnums.Direction.DirectionRequest)) {
            packetID = generatePacketId();
        }
    }

    public Header(ProtocolEnums.Direction direction, int packetId){

        this.direction = direction;
        packetID = packetId;
    }
    //endregion


    private int generatePacketId(){

        // Increments before checking, so IDs run 0 to 99 and the step to 100 wraps back to 0.
        lastPacketId++;
        if(lastPacketId > 99){
            lastPacketId = 0;
        }
        return lastPacketId;
    }
}
