package com.alnolix.gws.api;

import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsExceptionFactory;
import com.alnolix.util.logging.api.IELogCategory;
import com.alnolix.util.logging.api.IELogManager;
import com.alnolix.util.logging.api.IELogger;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * A simple way to connect to a central GatewayFactory
 */
public class GatewayServiceConnectionFactory
{

    public static final String GATEWAY_FACTORY_NAME = "GatewayFactory";
    /**
     * Loaded by name at run time, so this class compiles without the server classes. The named
     * class needs an accessible no-argument constructor and must implement GatewayService.
     */
    private final static String LOCAL_SERVICE_CLASS = "com.alnolix.gws.server.LocalGatewayServiceImpl";
    private static IELogger logger = IELogManager.getIELogger(IELogCategory.IE_SRV_GWS);

    /**
     * All methods are static, so an instance carries no state.
     */
    public GatewayServiceConnectionFactory()
    {
    }

    /**
     * Create a Remote GatewayService, using either an RMI or HTTP(S) connection
     *
     * @param protocol the protocol to use (rmi, http or https)
     * @param hostname the host to use
     * @param port the port to use
     * @return the remote service
     * @throws GwsException if the RMI service cannot be obtained
     */
    public static GatewayService getRemoteService(String protocol, String hostname,
            int port) throws GwsException
    {
        // The host is trimmed before the emptiness test, so null, "" and "   " all fall back to
        // localhost.
        if (hostname != null)
        {
            hostname = hostname.trim();
        }
        if ((hostname == null) || (hostname.length() == 0))
        {
            hostname = "localhost";
        }
        // Only negative ports are rejected here. Zero and values above 65535 pass straight into
        // the URL. The rejection is an unchecked IllegalArgumentException, not a GwsException.
        if (port < 0)
        {
            String msg = "Invalid port number: " + port;
            logger.severe(GatewayServiceConnectionFactory.class.getSimpleName() + ": " + msg);
            throw new IllegalArgumentException(msg);
        }
        if (protocol != null)
        {
            protocol = protocol.trim();
        }
        // The protocol is compared case-sensitively after trimming, so "RMI" or "Http" ends in the
        // invalid-protocol branch.
        if ((protocol == null) || (protocol.length() == 0))
        {
            String msg = "No protocol specified";
            logger.severe(GatewayServiceConnectionFactory.class.getSimpleName() + ": " + msg);
            throw new IllegalArgumentException(msg);

        }
        else if (protocol.equals("rmi"))
        {
            return getRmiService(protocol, hostname, port);
        }
        else if (protocol.equals("http"))
        {
            // http and https share one path. The scheme is carried only in the location URL given
            // to the web service client.
            return getWebService(protocol, hostname, port);
        }
        else if (protocol.equals("https"))
        {
            return getWebService(protocol, hostname, port);
        }
        else
        {
            String msg = "Invalid protocol type: " + protocol;
            logger.severe(GatewayServiceConnectionFactory.class.getSimpleName() + ": " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Create a Local GatewayService, provided the LocalService java class exists in the classpath
     *
     * @return the local service
     */
    public static GatewayService getLocalService()
    {
        try
        {
            // Class.newInstance passes on any exception the constructor throws, checked ones
            // included, without wrapping them. The three failures caught here reach the caller as
            // an unchecked GwsRuntimeException.
            return (GatewayService) Class.forName(LOCAL_SERVICE_CLASS).newInstance();
        }
        catch (ClassNotFoundException ex)
        {
            logger.warning(ex.getMessage(), ex);
            throw GwsExceptionFactory.getRuntimeException(ex);
        }
        catch (InstantiationException ex)
        {
            logger.warning(ex.getMessage(), ex);
            throw GwsExceptionFactory.getRuntimeException(ex);
        }
        catch (IllegalAccessException ex)
        {
            logger.warning(ex.getMessage(), ex);
            throw GwsExceptionFactory.getRuntimeException(ex);
        }
    }

    /**
     * Create a WebService proxy using Reflection so that webservice client jar
     * files are not required if not used
     *
     * @param protocol the protocol to use (http or https)
     * @param hostname the host to use
     * @param port the port to use
     * @return the service that can be used by a client to send requests to
     */
    private static GatewayService getWebService(String protocol, String hostname, int port)
    {
        String location = protocol + "://" + hostname + ":" + Integer.toString(port) + "/ingestate/services";

        try
        {
            // The client class must have a public constructor that takes the location String. Any
            // reflective or constructor failure becomes a GwsRuntimeException whose message names
            // the location.
            Class cl = Class.forName("com.alnolix.webservice.client.gws.GatewayServiceWSClient");
            Constructor c = cl.getConstructor(String.class);
            return (GatewayService) c.newInstance(location);
        }
        catch (Exception ex)
        {
            String msg = "Failed to connect to server: " + location;
            logger.warning(msg, ex);
            throw GwsExceptionFactory.getRuntimeException(msg, ex);
        }
    }

    /**
     * Create an RMI service
     *
     * @param protocol the protocol to use (rmi)
     * @param hostname the host to use
     * @param port the port to use
     * @return the service that can be used by a client to send requests to
     * @throws GwsException if the factory is not bound, the URL is invalid or the factory fails
     */
    private static GatewayService getRmiService(String protocol, String hostname, int port) throws GwsException
    {
        String serverUrl = protocol + "://" + hostname + ":" + Integer.toString(port) + "/" + GATEWAY_FACTORY_NAME;
        GatewayFactory factory;
        try
        {
            // A missing binding or a bad URL becomes a checked GwsException. A RemoteException
            // while reaching the registry becomes an unchecked GwsRuntimeException instead.
            factory = (GatewayFactory) Naming.lookup(serverUrl);
        }
        catch (NotBoundException ex)
        {
            String msg = "Failed to find Gateway Factory in the RMI registry: " + serverUrl;
            logger.warning(msg, ex);
            throw GwsExceptionFactory.getGwsException(msg, ex);
        }
        catch (MalformedURLException ex)
        {
            String msg = "Invalid URL : " + serverUrl;
            logger.warning(msg, ex);
            throw GwsExceptionFactory.getGwsException(msg, ex);
        }
        catch (RemoteException ex)
        {
            String msg = "Failed to connect to server: " + serverUrl;
            logger.warning(msg, ex);
            throw GwsExceptionFactory.getRuntimeException(msg, ex);
        }

        GatewayService gateway;
        try
        {
            // This step maps the other way round. A GwsException from the factory is logged and
            // rethrown unchanged, and a RemoteException becomes a checked GwsException.
            gateway = factory.getGatewayInstance();
        }
        catch (GwsException ex)
        {
            logger.warning(ex.getMessage(), ex);
            throw ex;
        }
        catch (RemoteException ex)
        {
            logger.warning(ex.getMessage(), ex);
            throw GwsExceptionFactory.getGwsException(ex);
        }
        // A null from the factory becomes an unchecked failure, so this method never returns null.
        if (gateway == null)
        {
            throw GwsExceptionFactory.getRuntimeException("GatewayFactory failed to create a GatewayService");
        }
        return gateway;
    }

    /**
     * The factory required to create GatewayService instances for RMI use
     */
    public static interface GatewayFactory
    {

        /**
         * Get a Gateway instance that can be used to login to the server
         *
         * @return the instance
         * @throws GwsException if there is a problem anywhere in the server
         *
         * @throws RemoteException if there is some IO problem
         */
        public GatewayService getGatewayInstance() throws GwsException, RemoteException;
    }

}
