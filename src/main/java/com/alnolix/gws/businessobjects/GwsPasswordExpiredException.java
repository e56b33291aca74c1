/*
 * Thrown for an expired password; it extends javax LoginException rather than GwsException, so
 * handlers that catch only GwsException do not receive it.
 */
package com.alnolix.gws.businessobjects;

import javax.security.auth.login.LoginException;

/**
 * Thrown when the user's current password has expired
 */
public class GwsPasswordExpiredException extends LoginException
{

    private static final long serialVersionUID = -8683176920458091795L;

    public GwsPasswordExpiredException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }
}
