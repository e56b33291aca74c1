package com.alnolix.gws.businessobjects;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Factory that SHOULD be used to get access to GWS Exceptions, allowing GwsExceptions to be reworded without affecting
 * projects using GwsExceptions
 */
public class GwsExceptionFactory
{
    /**
     * Get a GwsException with the specified message
     *
     * @param message the message required
     * @return a GwsException with the specified message
     */
    public static GwsException getGwsException(String message)
    {
        // The cause is passed explicitly as null. Throwable then counts the cause as set, so
        // calling initCause on the result later throws IllegalStateException.
        return getGwsException(message, null);
    }

    /**
     * Get a GwsException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsException with the specified cause
     */
    public static GwsException getGwsException(Throwable cause)
    {
        // cause must not be null, because cause.getMessage() would throw NullPointerException. The
        // new message is the cause's own message, which may itself be null.
        return getGwsException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsException with the specified message and cause
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsException with the specified message and cause
     */
    public static GwsException getGwsException(String message, Throwable cause)
    {
        return new GwsException(message, cause);
    }

    /**
     * Get a GwsConfigurationException with the specified message
     *
     * @param message the message required
     * @return a GwsConfigurationException with the specified message
     */
    public static GwsConfigurationException getConfigurationException(String message)
    {
        return getConfigurationException(message, null);
    }

    /**
     * Get a GwsConfigurationException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsConfigurationException with the specified cause
     */
    public static GwsConfigurationException getConfigurationException(Throwable cause)
    {
        // Same rule as the other cause-only overloads: cause must be non-null, and its message,
        // possibly null, becomes this message.
        return getConfigurationException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsConfigurationException with the specified message and cause
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsConfigurationException with the specified message and cause
     */
    public static GwsConfigurationException getConfigurationException(String message, Throwable cause)
    {
        return new GwsConfigurationException(message, cause);
    }

    /**
     * Get a GwsLoginException with the specified message
     *
     * @param message the message required
     * @return a GwsLoginException with the specified message
     */
    public static GwsLoginException getGwsLoginException(String message)
    {
        return getGwsLoginException(message, null);
    }

    /**
     * Get a GwsLoginException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsLoginException with the specified cause
     */
    public static GwsLoginException getGwsLoginException(Throwable cause)
    {
        // cause must be non-null, and its message becomes the login exception's message.
        return getGwsLoginException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsLoginException with the specified message and cause
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsLoginException with the specified message and cause
     */
    public static GwsLoginException getGwsLoginException(String message, Throwable cause)
    {
        return new GwsLoginException(message, cause);
    }

    /**
     * Get a GwsAccessException with the specified message
     *
     * @param message the message required
     * @return a GwsAccessException with the specified message
     */
    public static GwsAccessException getGwsAccessException(String message)
    {
        return getGwsAccessException(message, null);
    }

    /**
     * Get a GwsAccessException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsAccessException with the specified cause
     */
    public static GwsAccessException getGwsAccessException(Throwable cause)
    {
        // cause must be non-null, and its message becomes the access exception's message.
        return getGwsAccessException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsAccessException with the specified message and cause
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsAccessException with the specified message and cause
     */
    public static GwsAccessException getGwsAccessException(String message, Throwable cause)
    {
        return new GwsAccessException(message, cause);
    }

    /**
     * Get a GwsRuntimeException with the specified message and null cause
     *
     * @return a GwsRuntimeException with the specified message
     */
    public static GwsRuntimeException getRuntimeException(String message)
    {
        return getRuntimeException(message, null);
    }

    /**
     * Get a GwsRuntimeException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsRuntimeException with the specified cause
     */
    public static GwsRuntimeException getRuntimeException(Throwable cause)
    {
        // cause must be non-null. A null message from the cause gives a GwsRuntimeException with a
        // null message.
        return getRuntimeException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsRuntimeException
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsRuntimeException with the specified message and cause
     */
    public static GwsRuntimeException getRuntimeException(String message, Throwable cause)
    {
        return new GwsRuntimeException(message, cause);
    }

    /**
     * Get a GwsPasswordExpiredException with the specified message
     *
     * @param message the message required
     *
     * @return a GwsPasswordExpiredException with the specified message
     */
    public static GwsPasswordExpiredException getGwsPasswordExpiredException(String message)
    {
        // No cause overload exists, because this exception type offers only a message constructor.
        // It is not a GwsException.
        return new GwsPasswordExpiredException(message);
    }

    /**
     * Get a GwsPasswordUpdateRequiredException with the specified message and null cause
     *
     * @return a GwsPasswordUpdateRequiredException with the specified message
     */
    public static GwsPasswordUpdateRequiredException getPasswordUpdateRequiredException(String message)
    {
        return getPasswordUpdateRequiredException(message, null);
    }

    /**
     * Get a GwsPasswordUpdateRequiredException with the specified cause
     *
     * @param cause the cause of the exception - if appropriate this cause will be stored in the returned Exception
     * @return a GwsPasswordUpdateRequiredException with the specified cause
     */
    public static GwsPasswordUpdateRequiredException getPasswordUpdateRequiredException(Throwable cause)
    {
        // cause must be non-null, and its message becomes this exception's message.
        return getPasswordUpdateRequiredException(cause.getMessage(), cause);
    }

    /**
     * Get a GwsPasswordUpdateRequiredException with the specified message and cause
     *
     * @param message the message required
     * @param cause the cause of the exception
     * @return a GwsPasswordUpdateRequiredException with the specified message and cause
     */
    public static GwsPasswordUpdateRequiredException getPasswordUpdateRequiredException(String message, Throwable cause)
    {
        return new GwsPasswordUpdateRequiredException(message, cause);
    }

    /**
     * Create a new Exception for sending across the wire, hiding any non-GwsException causes and any sensitive
     * information from nested GwsException
     *
     * @param outgoing the possibly sensitive exception to be sent down the wire
     * @return the new outgoing Exception
     */
    public static GwsException getSecureException(Throwable outgoing)
    {
        // Mangle all the messages in the stack into a string, stripping the initial class info, indenting the child info
        String outgoingMessage = createStringOfStackMessages(
                outgoing,
                true, // hide the initial class name
                false, // keep the child class names
                true, // indent messages
                GwsException.DEFAULT_MESSAGE); // default message if nothing else is available

        // Format the outgoing exception
        if (outgoing instanceof GwsException)
        {
            // If contains an GwsException, create a new exception of the same type with the desired message 
            try
            {
                // Builds a new instance of the exact runtime subclass, so callers catching a
                // specific GwsException subtype still match. Only the flattened message is carried
                // over; the original cause chain is not attached. The message is built before the
                // type check, so a failure in the helper throws before either branch runs.
                Constructor<GwsException> c = ((Constructor<GwsException>) outgoing.getClass().getConstructor(String.class));
                // If the subclass has no public String constructor, or construction fails, a plain
                // GwsException carries the flattened message instead.
                return c.newInstance(outgoingMessage);
            }
            catch (Throwable t)
            {
                // Typically happens when no String constructor is exposed
                return getGwsException(outgoingMessage);
            }
        }
        else
        {
            // Type is unknown, so return an unchecked exception
            throw new GwsRuntimeException(outgoingMessage);
        }
    }

    /**
     * Utility for outputting a string of all the messages in an exception stack trace
     *
     * @param t the Throwable to be converted
     * @param hideInitialClassName flag to hide the initial Throwable's class name
     * @param hideChildClassNames flag to hide the class names of all Throwable causes other than the initial one
     * @param indentChildMessages flag to indent the messages of all Throwable causes
     * @param altStringForNullInitialMessage message to use if none is found through the exception stack
     *
     * @return the created string
     */
    private static String createStringOfStackMessages(
            Throwable t,
            boolean hideInitialClassName,
            boolean hideChildClassNames,
            boolean indentChildMessages,
            String altStringForNullInitialMessage)
    {
        // Work out package and method name
        String className = "com.alnolix.gws.spi.util.MessageUtil";
        // The name and the parameter list below must match a public static method exactly:
        // (Throwable, boolean, boolean, boolean, String) returning a String. A rename or reorder
        // there fails only at run time, at getMethod.
        String methodName = "createStringOfStackMessages";
        Class<?>[] parameters = new Class<?>[]
        {
            Throwable.class, boolean.class, boolean.class, boolean.class, String.class
        };
        // Try and get the instance and call method which will be within the SPI project
        try
        {
            // Loaded by name, so this package has no compile-time dependency on the helper. If the
            // helper class is absent, the result is a GwsRuntimeException rather than a linkage
            // error.
            Class<?> cls = Class.forName(className);
            final Method createStringOfStackMessages = cls.getMethod(methodName, parameters);
            // The target is null, so the method must be static; an instance method would make
            // invoke throw NullPointerException. The booleans are autoboxed for the varargs call.
            Object obj = createStringOfStackMessages.invoke(null, t, hideInitialClassName,
                    hideChildClassNames, indentChildMessages, altStringForNullInitialMessage);
            // A null return also fails this test, since null is never an instance of String.
            if (obj instanceof String)
            {
                return (String) obj;
            }
            else
            {
                throw getRuntimeException("'MessageUtils.createStringOfStackMessages' did not return a String");
            }
        }
        catch (ClassNotFoundException ex)
        {
            throw getRuntimeException("Failed to get MessageUtils from the Gateway SPI project", ex);
        }
        catch (NoSuchMethodException ex)
        {
            throw getRuntimeException("Failed to get the 'createStringOfStackMessages' method from the MessageUtils class in the Gateway SPI project", ex);
        }
        catch (IllegalAccessException ex)
        {
            throw getRuntimeException("Failed to get access to the 'createStringOfStackMessages' method from the MessageUtils class in the Gateway SPI project", ex);
        }
        catch (InvocationTargetException ex)
        {
            // Get the target exception, and if it is not a RuntimeException or an Error throw a RuntimeException
            Throwable th = ex.getCause();
            // Unwraps the helper's own exception so that runtime exceptions and errors reach the
            // caller as themselves. Only a checked cause gets wrapped, with the
            // InvocationTargetException as its cause.
            if (th instanceof RuntimeException)
            {
                throw (RuntimeException) th;
            }
            else if (th instanceof Error)
            {
                throw (Error) th;
            }
            else
            {
                throw getRuntimeException(ex.getMessage(), ex);
            }
        }
    }
}
