package com.evreto.model.objects;

import com.valrovex.protocol.ProtocolEnums;

import java.util.ArrayList;

/**
 * One entry of the unit's event log, or the header of a day's group of entries.
 */
public class AlarmsEvents {

    /**
     * The list's row kinds; a normal entry must stay first.
     */
    public enum EventType {
        EVENT,
        SECTION
    }

    public int serialId;
    public ProtocolEnums.EventDescriptor descriptor;
    public String eventDescriptor;
    public String eventDate;
    public String eventTime;
    /**
     * Starts empty, never null.
     */
    public ArrayList<Integer> reasons = new ArrayList<>();
    /** Seconds since the epoch. */
    public long eventFullDateTime;
    public EventType eventType = EventType.EVENT;

    public AlarmsEvents() {
    }

    /**
     * A day's header.
     */
    public AlarmsEvents(String eventDate, long eventFullDateTime) {
        this.eventDate = eventDate;
        // Seconds since the epoch, the same as the entries.
        this.eventFullDateTime = eventFullDateTime;
        this.eventType = EventType.SECTION;
    }
}
