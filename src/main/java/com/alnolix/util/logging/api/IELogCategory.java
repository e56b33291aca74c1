package com.alnolix.util.logging.api;

/**
 * The categories that log records are filed under; each names a java.util.logging logger
 */
public enum IELogCategory
{
    /**
     * The gateway service
     */
    IE_SRV_GWS
}
