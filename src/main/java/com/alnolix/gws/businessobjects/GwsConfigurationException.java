/*
 * Checked GwsException subtype signalling a missing or wrong configuration item;
 * GwsExceptionFactory creates it via the protected constructors, which its package can reach.
 */
package com.alnolix.gws.businessobjects;

/**
 * GWS exception indicating a configuration problem
 */
public class GwsConfigurationException extends GwsException
{
    /**
     * Public, so getSecureException can find it reflectively.
     */
    public GwsConfigurationException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsConfigurationException(Throwable cause)
    {
        super(cause);
    }
}
