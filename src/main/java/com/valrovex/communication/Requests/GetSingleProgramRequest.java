/*
 * Read request for one program selected by index, which RequestResponseMapper answers with
 * ResponseGetSingleProgram.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetSingleProgramRequest extends BaseRequest
{
    public GetSingleProgramRequest(int index)
    {
        setIndex(index);
    }

    /**
     * Stored without bounds checks; its base (zero or one) is not decided here.
     */
    private int index;

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestGetSingleProgram;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
