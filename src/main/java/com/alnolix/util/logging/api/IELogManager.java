package com.alnolix.util.logging.api;

import java.util.logging.Logger;

/**
 * Hands out the logger of a category
 */
public class IELogManager
{
    /**
     * Get the logger of a category, which passes its records to the java.util.logging logger named after it
     *
     * @param category the category to log under
     * @return the category's logger
     */
    public static IELogger getIELogger(IELogCategory category)
    {
        return new IELogger(Logger.getLogger(category.name()));
    }
}
