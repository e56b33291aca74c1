package com.alnolix.gws.businessobjects;

/**
 * An unchecked exception class indicating a GWS exception that should result in the current request failing
 */
public class GwsRuntimeException extends RuntimeException
{
    /**
     * Unchecked, so it passes through methods that declare only GwsException or RemoteException,
     * and a catch of GwsException misses it.
     */
    public GwsRuntimeException(String message)
    {
        super(message);
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    protected GwsRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected GwsRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
