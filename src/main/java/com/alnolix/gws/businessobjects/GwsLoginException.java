/*
 * Checked GwsException subtype for invalid login details, built by GwsExceptionFactory through the
 * package-visible message-and-cause constructor.
 */
package com.alnolix.gws.businessobjects;

/**
 * GWS exception indicating invalid login details
 */
public class GwsLoginException extends GwsException
{
    /**
     * Public, so getSecureException can rebuild it reflectively.
     */
    public GwsLoginException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsLoginException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsLoginException(Throwable cause)
    {
        super(cause);
    }
}
