/*
 * Read request for one valve selected by index, which RequestResponseMapper answers with
 * ResponseGetSingleValve.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetSingleValveRequest extends BaseRequest
{
    public GetSingleValveRequest(int index)
    {
        setIndex(index);
    }

    /**
     * No bounds check; any int, including a negative one, is stored as given.
     */
    private int index;

    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestGetSingleValve; }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
