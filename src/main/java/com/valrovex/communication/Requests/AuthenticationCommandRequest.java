package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that opens a session with the unit's password; the unit answers with a command tag whose
 * code is non-zero for a wrong password.
 */
public class AuthenticationCommandRequest extends BaseCommandRequest
{
    private String password;

    public AuthenticationCommandRequest(String password)
    {
        // The password is kept as given. Null or empty is not rejected here.
        this.password = password;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestAuthentication;
    }

    @Override
    public int getCommandRequestId() {
        // The command ID this request sends. The unit's reply is a command tag.
        return 2;
    }

    public String getPassword()
    {
        return password;
    }
}
