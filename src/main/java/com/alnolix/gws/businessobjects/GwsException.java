/*
 * Base checked exception for GWS failures; subtypes mirror its three constructors.
 */
package com.alnolix.gws.businessobjects;

/**
 * Superclass for GWS related exceptions
 */
public class GwsException extends Exception
{
    /**
     * getSecureException falls back to this text when no message is found in the cause chain.
     */
    public static final String DEFAULT_MESSAGE = "An Exception occured on the server - please contact support";

    public GwsException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsException(Throwable cause)
    {
        super(cause);
    }
}
