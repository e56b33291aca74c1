package com.alnolix.util.logging.api;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A category's logger, handing each record on to java.util.logging
 */
public class IELogger
{
    private final Logger logger;

    IELogger(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Log a serious failure
     *
     * @param message the message to log
     */
    public void severe(String message)
    {
        logger.severe(message);
    }

    /**
     * Log a warning with the exception that caused it
     *
     * @param message the message to log
     * @param thrown the exception behind the warning
     */
    public void warning(String message, Throwable thrown)
    {
        logger.log(Level.WARNING, message, thrown);
    }
}
