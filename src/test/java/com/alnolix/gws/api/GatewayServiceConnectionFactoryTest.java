package com.alnolix.gws.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class GatewayServiceConnectionFactoryTest
{
    @Test
    public void badArgumentsAreRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "localhost", -1));
        assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService(null, "localhost", 1099));
        assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService("  ", "localhost", 1099));
        assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService("ftp", "localhost", 1099));
        assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService("RMI", "localhost", 1099));
    }

    @Test
    public void failuresAreLoggedUnderTheGatewayCategory()
    {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        Logger logger = Logger.getLogger("IE_SRV_GWS");
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                records.add(record);
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        logger.addHandler(handler);
        try
        {
            assertThrows(IllegalArgumentException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "localhost", -5));
        }
        finally
        {
            logger.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals("GatewayServiceConnectionFactory: Invalid port number: -5", records.get(0).getMessage());
    }
}
