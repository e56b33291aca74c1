/*
 * Stand-in of the gateway server, which this client API only talks to: it is not part of the library. It binds a
 * GatewayFactory in an RMI registry, handing each client its own LocalGatewayServiceImpl, and serves the
 * GatewayService over http or https with one LocalGatewayServiceImpl per session.
 */
package com.alnolix.gws.server;

import com.alnolix.gws.api.GatewayService;
import com.alnolix.gws.api.GatewayServiceConnectionFactory;
import com.alnolix.gws.api.GatewayServiceConnectionFactory.GatewayFactory;
import com.alnolix.gws.api.UserService;
import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsExceptionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;

/**
 * The stand-in gateway server
 */
public class GatewayServer
{
    /**
     * The server started by main, kept here so that its factory stays exported
     */
    private static GatewayServer running;

    private final RemoteGatewayFactory factory = () -> (GatewayService) UnicastRemoteObject.exportObject(new LocalGatewayServiceImpl(), 0);
    private final Map<String, LocalGatewayServiceImpl> sessions = new ConcurrentHashMap<String, LocalGatewayServiceImpl>();

    /**
     * Create an RMI registry on the port and bind the GatewayFactory in it
     *
     * @param rmiPort the registry's port
     * @throws RemoteException if the registry cannot be created
     */
    public GatewayServer(int rmiPort) throws RemoteException
    {
        LocateRegistry.createRegistry(rmiPort).rebind(GatewayServiceConnectionFactory.GATEWAY_FACTORY_NAME,
                UnicastRemoteObject.exportObject(factory, 0));
    }

    /**
     * Also serve the GatewayService at /ingestate/services/GatewayService on the port: over https when the
     * javax.net.ssl.keyStore property names a keystore, else over http
     *
     * @param port the port to serve on
     * @throws IOException if the port cannot be served
     * @throws NoSuchAlgorithmException if no default SSLContext can be had for https
     */
    public void serveHttp(int port) throws IOException, NoSuchAlgorithmException
    {
        HttpServer http;
        if (System.getProperty("javax.net.ssl.keyStore") != null)
        {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            http = https;
        }
        else
        {
            http = HttpServer.create(new InetSocketAddress(port), 0);
        }
        http.createContext("/ingestate/services/" + GatewayService.SERVICE_NAME, this::handle);
        http.start();
    }

    /**
     * Answer one call: the form holds the method's name and its string arguments (one with no '=' is null), the
     * reply is its result as text, or the class name and message of its failure, made secure for the wire
     */
    private void handle(HttpExchange exchange) throws IOException
    {
        int status = HttpURLConnection.HTTP_OK;
        String reply;
        try
        {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            LocalGatewayServiceImpl gateway = (cookie == null) ? null : sessions.get(cookie);
            if (gateway == null)
            {
                gateway = new LocalGatewayServiceImpl();
                cookie = "GWSSESSION=" + UUID.randomUUID();
                sessions.put(cookie, gateway);
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            String[] form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&");
            String[] args = new String[form.length - 1];
            for (int i = 1; i < form.length; i++)
            {
                int equals = form[i].indexOf('=');
                args[i - 1] = (equals < 0) ? null : URLDecoder.decode(form[i].substring(equals + 1), "UTF-8");
            }
            reply = invoke(gateway, URLDecoder.decode(form[0].substring(form[0].indexOf('=') + 1), "UTF-8"), args);
        }
        catch (Exception ex)
        {
            Throwable failure = (ex instanceof InvocationTargetException) ? ex.getCause() : ex;
            if (failure instanceof GwsException)
            {
                failure = GwsExceptionFactory.getSecureException(failure);
            }
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            reply = failure.getClass().getName() + "\n" + failure.getMessage();
        }
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Call the GatewayService method of that name and number of arguments
     *
     * @return its result as text: true or false, a name a line, or empty for void and for a granted service
     */
    private static String invoke(GatewayService gateway, String name, String[] args) throws Exception
    {
        for (Method method : GatewayService.class.getMethods())
        {
            if (method.getName().equals(name) && (method.getParameterTypes().length == args.length))
            {
                Object result = method.invoke(gateway, (Object[]) args);
                if (result instanceof String[])
                {
                    return String.join("\n", (String[]) result);
                }
                return ((result == null) || (result instanceof UserService)) ? "" : result.toString();
            }
        }
        throw GwsExceptionFactory.getGwsException("No such method: " + name);
    }

    /**
     * Start the server
     *
     * @param args the RMI registry's port, and optionally the port to serve http (or https) on
     * @throws Exception if the server cannot be started
     */
    public static void main(String[] args) throws Exception
    {
        running = new GatewayServer(Integer.parseInt(args[0]));
        System.out.println("GatewayFactory bound at rmi://localhost:" + args[0] + "/" + GatewayServiceConnectionFactory.GATEWAY_FACTORY_NAME);
        if (args.length > 1)
        {
            running.serveHttp(Integer.parseInt(args[1]));
            System.out.println("GatewayService served on port " + args[1] + " at /ingestate/services/" + GatewayService.SERVICE_NAME);
        }
    }

    /**
     * GatewayFactory as RMI serves it: RMI calls only methods declared on an interface that extends Remote
     */
    public interface RemoteGatewayFactory extends GatewayFactory, Remote
    {
        @Override
        GatewayService getGatewayInstance() throws GwsException, RemoteException;
    }

    /**
     * GatewayService and UserService as RMI serves them, each method declared again on this Remote interface
     */
    public interface RemoteGatewayService extends GatewayService, UserService, Remote
    {
        @Override
        void loginUser(String username, String password) throws RemoteException, GwsException;

        @Override
        void loginUser2(String type, String typevalue, String pin) throws RemoteException, GwsException;

        @Override
        void loginTerminal(String terminalId) throws RemoteException, GwsException;

        @Override
        void loginSystem(String systemName) throws RemoteException, GwsException;

        @Override
        UserService getService(String serviceName) throws RemoteException, GwsException;

        @Override
        boolean hasService(String name) throws RemoteException;

        @Override
        String[] getServiceNames() throws RemoteException, GwsException;

        @Override
        boolean isLoggedIn() throws RemoteException, GwsException;

        @Override
        String getLoginName() throws RemoteException, GwsException;

        @Override
        void deactivate() throws RemoteException;

        @Override
        boolean isAlive() throws RemoteException, GwsException;
    }
}
