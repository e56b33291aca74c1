/*
 * Checked GwsException subtype demanding a password change; GwsExceptionFactory creates it with or
 * without a cause through the protected constructors.
 */
package com.alnolix.gws.businessobjects;

/**
 * GWS exception indicating that the password must be updated
 */
public class GwsPasswordUpdateRequiredException extends GwsException
{
    /**
     * Public, matching the String constructor that getSecureException looks up by reflection.
     */
    public GwsPasswordUpdateRequiredException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsPasswordUpdateRequiredException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsPasswordUpdateRequiredException(Throwable cause)
    {
        super(cause);
    }
}
