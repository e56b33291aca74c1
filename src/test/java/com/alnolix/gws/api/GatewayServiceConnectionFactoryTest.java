/*
 * One GatewayServer is started for the whole class, with an RMI registry and an HTTP endpoint each
 * on a port the OS has just released. Each test then obtains a GatewayService from
 * GatewayServiceConnectionFactory over rmi, http or local and checks logins, sessions and the
 * exception types that come back. Recorder keeps what the gateway reports to its listener in one
 * static list shared by every gateway in the JVM. The test that checks that list clears it first.
 * Logging is checked by attaching a handler to the java.util.logging logger named after the
 * IE_SRV_GWS category.
 */
package com.alnolix.gws.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsLoginException;
import com.alnolix.gws.businessobjects.GwsPasswordUpdateRequiredException;
import com.alnolix.gws.businessobjects.GwsRuntimeException;
import com.alnolix.gws.server.GatewayServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayServiceConnectionFactoryTest
{
    /**
     * Set once in startServer and shared by all tests.
     */
    private static int rmiPort;
    private static int httpPort;
    /**
     * Kept in a static field so the server stays referenced while the tests run.
     */
    private static GatewayServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        rmiPort = freePort();
        server = new GatewayServer(rmiPort);
        httpPort = freePort();
        server.serveHttp(httpPort);
    }

    /**
     * Binding port 0 lets the OS pick a free port. The socket is closed before the method returns,
     * so the port can be bound again.
     */
    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @Test
    public void rmiUserLogsInAndGetsServiceAcrossTheWire() throws Exception
    {
        // The test expects a blank host to reach the registry on this machine.
        GatewayService gateway = GatewayServiceConnectionFactory.getRemoteService("rmi", "  ", rmiPort);
        gateway.loginUser("alice", "secret");
        // The granted UserService is cast, relying on the server handing back an object that is
        // also a GatewayService.
        GatewayService service = (GatewayService) gateway.getService(GatewayService.SERVICE_NAME);
        assertEquals("alice", service.getLoginName());
        gateway.deactivate();
        // Deactivating the gateway also ends the granted service, which shows both share one
        // session.
        assertFalse(service.isAlive());
    }

    @Test
    public void rmiFailuresEndAsTheFactorySays() throws Exception
    {
        // No registry listens on a fresh port, which the test expects to end as
        // GwsRuntimeException.
        assertThrows(GwsRuntimeException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "localhost", freePort()));
        int port = freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        // An empty registry has no factory bound, and the test expects a checked GwsException.
        assertThrows(GwsException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "localhost", port));
        // A host name containing a space also ends as a GwsException.
        assertThrows(GwsException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "bad host", port));
        GatewayServer.RemoteGatewayFactory nullFactory = () -> null;
        // A factory that answers null is bound under the name the factory looks up.
        registry.rebind(GatewayServiceConnectionFactory.GATEWAY_FACTORY_NAME, UnicastRemoteObject.exportObject(nullFactory, 0));
        // A null gateway from the bound factory is expected to end as GwsRuntimeException.
        assertThrows(GwsRuntimeException.class, () -> GatewayServiceConnectionFactory.getRemoteService("rmi", "localhost", port));
    }

    @Test
    public void httpLoginHoldsForTheCallsAfterIt() throws Exception
    {
        GatewayService gateway = GatewayServiceConnectionFactory.getRemoteService("http", "localhost", httpPort);
        gateway.loginUser("alice", "secret");
        // These calls succeed only if the login holds between separate HTTP requests.
        assertTrue(gateway.isLoggedIn());
        assertEquals("alice", gateway.getLoginName());
        // The server lists exactly one service, SERVICE_NAME.
        assertArrayEquals(new String[] {GatewayService.SERVICE_NAME}, gateway.getServiceNames());
        gateway.deactivate();
        assertFalse(gateway.isAlive());
    }

    @Test
    public void httpFailuresArriveAsTheirTypes() throws Exception
    {
        GatewayService gateway = GatewayServiceConnectionFactory.getRemoteService("http", "localhost", httpPort);
        // The login failure crosses HTTP and still arrives as its own type.
        assertThrows(GwsLoginException.class, () -> gateway.loginUser("alice", "wrong"));
        GatewayService nobody = GatewayServiceConnectionFactory.getRemoteService("http", "localhost", freePort());
        // No server listens on this port, so the call fails with RemoteException.
        assertThrows(RemoteException.class, () -> nobody.loginUser("alice", "secret"));
    }

    @Test
    public void localUserLoginAndLogoutReachTheListener() throws Exception
    {
        // EVENTS is static and other gateways also add to it, so it is cleared before counting.
        Recorder.EVENTS.clear();
        GatewayService gateway = GatewayServiceConnectionFactory.getLocalService();
        gateway.loginUser("alice", "secret");
        assertTrue(gateway.isLoggedIn());
        gateway.deactivate();
        assertFalse(gateway.isAlive());
        // The listener gets "initialise" when the gateway is created, then login, then logout on
        // deactivate.
        assertEquals(Arrays.asList("initialise", "login alice", "logout alice"), Recorder.EVENTS);
    }

    @Test
    public void passwordChangeLetsTheUserLogIn() throws Exception
    {
        GatewayService gateway = GatewayServiceConnectionFactory.getLocalService();
        // The test expects user dave with password initial to be forced to change it before
        // logging in.
        assertThrows(GwsPasswordUpdateRequiredException.class, () -> gateway.loginUser("dave", "initial"));
        ((PasswordChanger) gateway).changePassword("dave", "initial", "renewed");
        // After the change the new password logs in, which shows dave no longer has to change it.
        gateway.loginUser("dave", "renewed");
        assertEquals("dave", gateway.getLoginName());
    }
    @Test
    public void badArgumentsAreRefused()
    {
        // A negative port, a null or blank protocol, an unknown protocol and "RMI" in capitals are
        // all refused. This shows the protocol is matched case-sensitively.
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
        // IELogManager names loggers by category.name(), so this is the logger of
        // IELogCategory.IE_SRV_GWS.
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
            // Removed in finally so that no later test adds records to this list.
            logger.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        // Exactly one SEVERE record is expected, with this text for port -5.
        assertEquals("GatewayServiceConnectionFactory: Invalid port number: -5", records.get(0).getMessage());
    }

    /**
     * The listener that the stand-in's gateway.properties names: it records what the gateway tells it
     */
    public static class Recorder implements GatewayServiceListener
    {
        /**
         * Synchronized because listeners may be called from RMI or HTTP server threads.
         */
        static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public boolean initialise(Properties props)
        {
            // add returns true, so initialise always reports success.
            return EVENTS.add("initialise");
        }

        @Override
        public void onAfterLoginUser(String loginName)
        {
            EVENTS.add("login " + loginName);
        }

        @Override
        public void onAfterLogoutUser(String loginName)
        {
            EVENTS.add("logout " + loginName);
        }
    }
}
