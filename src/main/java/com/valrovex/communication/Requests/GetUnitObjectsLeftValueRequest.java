/*
 * Read request carrying a valve count and a program count, both set by the constructor;
 * RequestResponseMapper pairs it with ResponseGetUnitObjectsLeftValue.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetUnitObjectsLeftValueRequest extends BaseRequest
{
    private int valveCount;
    private int programCount;

    /**
     * The valve count comes first, then the program count; both are int, so swapped arguments
     * still compile.
     */
    public GetUnitObjectsLeftValueRequest(int valveCount, int programCount)
    {
        setValveCount(valveCount);
        setProgramCount(programCount);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestGetUnitObjectsLeftValue; }

    public int getValveCount()
    {
        return valveCount;
    }

    public void setValveCount(int valveCount) { this.valveCount = valveCount; }

    public int getProgramCount()
    {
        return programCount;
    }

    public void setProgramCount(int programCount)
    {
        this.programCount = programCount;
    }
}
