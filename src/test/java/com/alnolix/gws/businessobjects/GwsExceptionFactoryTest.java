/*
 * The tests check that each GwsExceptionFactory method gives exactly its type, with the message
 * and cause passed in. They also check that getSecureException rebuilds an exception as the same
 * type with no cause. The cause chain becomes extra lines of the message, laid out as
 * MessageUtil.createStringOfStackMessages lays them out with the first class name hidden and the
 * causes indented. The tests also cover the fallbacks: a type with no usable constructor, a
 * looping chain, a Throwable that is no GwsException, and a chain with no message.
 */
package com.alnolix.gws.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class GwsExceptionFactoryTest
{
    @Test
    public void factoryGivesEachTypeWithMessageAndCause()
    {
        Throwable cause = new IOException("disk");
        Throwable[] made =
        {
            GwsExceptionFactory.getGwsException("m", cause), GwsExceptionFactory.getConfigurationException("m", cause),
            GwsExceptionFactory.getGwsLoginException("m", cause), GwsExceptionFactory.getGwsAccessException("m", cause),
            GwsExceptionFactory.getRuntimeException("m", cause), GwsExceptionFactory.getPasswordUpdateRequiredException("m", cause)
        };
        Class<?>[] types =
        {
            GwsException.class, GwsConfigurationException.class, GwsLoginException.class, GwsAccessException.class,
            GwsRuntimeException.class, GwsPasswordUpdateRequiredException.class
        };
        for (int i = 0; i < made.length; i++)
        {
            // assertSame on getClass, so a subclass would fail: types[i] pairs with the i-th
            // factory call.
            assertSame(types[i], made[i].getClass());
            assertEquals("m", made[i].getMessage());
            assertSame(cause, made[i].getCause());
        }
        // With only a cause, the cause's message "disk" becomes the message.
        assertEquals("disk", GwsExceptionFactory.getGwsLoginException(cause).getMessage());
        assertEquals("gone", GwsExceptionFactory.getGwsPasswordExpiredException("gone").getMessage());
    }

    @Test
    public void secureExceptionKeepsTheTypeAndFlattensTheChain()
    {
        GwsException outgoing = GwsExceptionFactory.getGwsLoginException("Login refused", new IllegalStateException("card blocked"));
        GwsException secure = GwsExceptionFactory.getSecureException(outgoing);
        // The type survives while the cause is dropped, leaving its class and message as an
        // indented second line.
        assertSame(GwsLoginException.class, secure.getClass());
        assertEquals("Login refused\n    java.lang.IllegalStateException: card blocked", secure.getMessage());
        assertNull(secure.getCause());
        // This anonymous subclass has no constructor taking a String, so the factory falls back to
        // a plain GwsException.
        GwsException noStringConstructor = new GwsException("Login refused", new IllegalStateException("card blocked"))
        {
        };
        secure = GwsExceptionFactory.getSecureException(noStringConstructor);
        assertSame(GwsException.class, secure.getClass());
        assertEquals("Login refused\n    java.lang.IllegalStateException: card blocked", secure.getMessage());
        assertNull(secure.getCause());
    }

    @Test
    public void secureExceptionOfAnyOtherThrowableIsUnchecked()
    {
        IllegalStateException first = new IllegalStateException("first");
        IOException second = new IOException("second", first);
        // first and second now cause each other. The expected message stops after second, so the
        // loop is cut at the first repeat.
        first.initCause(second);
        // A Throwable that is no GwsException is thrown back as GwsRuntimeException instead of
        // being returned.
        GwsRuntimeException thrown = assertThrows(GwsRuntimeException.class, () -> GwsExceptionFactory.getSecureException(first));
        assertEquals("first\n    java.io.IOException: second", thrown.getMessage());
    }

    @Test
    public void secureExceptionWithNoMessageAnywhereGetsTheDefault()
    {
        // Neither the exception nor its cause has a message, so the factory's default message is
        // used.
        GwsException outgoing = GwsExceptionFactory.getGwsException((String) null, new RuntimeException());
        assertEquals(GwsException.DEFAULT_MESSAGE, GwsExceptionFactory.getSecureException(outgoing).getMessage());
    }
}
