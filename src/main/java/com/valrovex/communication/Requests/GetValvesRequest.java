/*
 * Parameterless request reporting RequestGetValves; unlike GetSingleValveRequest, it names no
 * valve index.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetValvesRequest extends BaseRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestGetValves; }
}
