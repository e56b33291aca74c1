/*
 * Checked GwsException subtype signalling refused access, built by GwsExceptionFactory through its
 * package-visible constructors.
 */
package com.alnolix.gws.businessobjects;

/**
 * GWS exception indicating that access was refused
 */
public class GwsAccessException extends GwsException
{
    /**
     * Public, so getSecureException can recreate this type from a flattened message.
     */
    public GwsAccessException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsAccessException(Throwable cause)
    {
        super(cause);
    }
}
