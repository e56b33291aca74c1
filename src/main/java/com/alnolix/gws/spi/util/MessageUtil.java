package com.alnolix.gws.spi.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Utilities for the messages of exceptions
 */
public class MessageUtil
{
    /**
     * Utility for outputting a string of all the messages in an exception stack trace: one line for the Throwable and
     * one for each cause down its chain, each written as Throwable.toString() writes it
     *
     * @param t the Throwable to be converted
     * @param hideInitialClassName flag to hide the initial Throwable's class name
     * @param hideChildClassNames flag to hide the class names of all Throwable causes other than the initial one
     * @param indentChildMessages flag to indent the messages of all Throwable causes, one step per level
     * @param altStringForNullInitialMessage message to use if none is found through the exception stack
     *
     * @return the created string
     */
    public static String createStringOfStackMessages(
            Throwable t,
            boolean hideInitialClassName,
            boolean hideChildClassNames,
            boolean indentChildMessages,
            String altStringForNullInitialMessage)
    {
        StringBuilder lines = new StringBuilder();
        String indent = "";
        // A cause chain may loop back on itself, so it ends at the first Throwable already seen
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        for (Throwable current = t; (current != null) && seen.add(current); current = current.getCause())
        {
            String message = current.getLocalizedMessage();
            if (message != null)
            {
                boolean hideClassName = (current == t) ? hideInitialClassName : hideChildClassNames;
                lines.append((lines.length() == 0) ? "" : "\n").append(indent);
                lines.append(hideClassName ? message : current.getClass().getName() + ": " + message);
            }
            if (indentChildMessages)
            {
                indent += "    ";
            }
        }
        return (lines.length() == 0) ? altStringForNullInitialMessage : lines.toString();
    }
}
