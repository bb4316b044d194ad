/*
 * Read request for the unit events logger, carrying an event id; RequestResponseMapper answers it
 * with ResponseGetUnitEventsLogger.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetUnitEventsLoggerRequest extends BaseRequest
{
    public GetUnitEventsLoggerRequest(int eventId)
    {
        setEventId(eventId);
    }

    /**
     * Passed through unchecked; zero and negative ids are stored as given.
     */
    private int eventId;

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestGetUnitEventsLogger;
    }

    public int getEventId()
    {
        return eventId;
    }

    public void setEventId(int eventId)
    {
        this.eventId = eventId;
    }
}
