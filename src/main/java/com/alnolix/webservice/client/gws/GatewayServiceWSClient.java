/*
 * Each public method passes its name and string arguments to call, which POSTs them as a form,
 * reads the reply text and turns it into the method's result: a boolean, a login name, or a list
 * of names one per line. A successful reply is returned as it is. A failed reply is turned back
 * into the GwsException subclass it names, or into a RemoteException. The server's Set-Cookie
 * value is stored in a shared field and sent with every later call, so a login holds for the calls
 * after it on the same client. call is synchronized, so calls on one client run one at a time and
 * none sees another's cookie half-updated. Methods declared to throw only RemoteException go
 * through callRemote, which wraps any GwsException.
 */
package com.alnolix.webservice.client.gws;

import com.alnolix.gws.api.GatewayService;
import com.alnolix.gws.api.UserService;
import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Scanner;

/**
 * Web service client of the GatewayService: each method is one form-encoded POST of its name and arguments to the
 * gateway's GatewayService endpoint, answered in plain UTF-8 text, in a session kept by the server's cookie
 */
public class GatewayServiceWSClient implements GatewayService, UserService
{
    /**
     * Built once from the location with SERVICE_NAME appended, so every call goes to the same
     * endpoint.
     */
    private final URL url;
    /**
     * Holds only the name=value part of the last Set-Cookie received. It stays null until the
     * server sends one, so the first call goes without a Cookie header.
     */
    private String cookie;

    /**
     * Create a client of the services at the location
     *
     * @param location the services' location, such as http://host:port/ingestate/services
     * @throws MalformedURLException if the location is no URL
     */
    public GatewayServiceWSClient(String location) throws MalformedURLException
    {
        url = new URL(location + "/" + SERVICE_NAME);
    }

    @Override
    public void loginUser(String username, String password) throws RemoteException, GwsException
    {
        call("loginUser", username, password);
    }

    @Override
    public void loginUser2(String type, String typevalue, String pin) throws RemoteException, GwsException
    {
        call("loginUser2", type, typevalue, pin);
    }

    @Override
    public void loginTerminal(String terminalId) throws RemoteException, GwsException
    {
        call("loginTerminal", terminalId);
    }

    @Override
    public void loginSystem(String systemName) throws RemoteException, GwsException
    {
        call("loginSystem", systemName);
    }

    /**
     * Once the server has granted the service, this client serves it
     */
    @Override
    public UserService getService(String serviceName) throws RemoteException, GwsException
    {
        // The reply text is ignored: a refused service arrives as an exception thrown by call.
        call("getService", serviceName);
        // The granted service is served by this same client and therefore the same server session.
        return this;
    }

    @Override
    public boolean hasService(String name) throws RemoteException
    {
        // hasService declares only RemoteException, hence callRemote. A reply of "true" in any
        // letter case gives true; anything else, including an empty reply, gives false.
        return Boolean.parseBoolean(callRemote("hasService", name));
    }

    @Override
    public String[] getServiceNames() throws RemoteException, GwsException
    {
        String names = call("getServiceNames");
        // Splitting "" would give one empty name, so an empty reply is turned into no names.
        // "A\nB" gives [A, B].
        return names.isEmpty() ? new String[0] : names.split("\n");
    }

    @Override
    public boolean isLoggedIn() throws RemoteException, GwsException
    {
        return Boolean.parseBoolean(call("isLoggedIn"));
    }

    @Override
    public String getLoginName() throws RemoteException, GwsException
    {
        return call("getLoginName");
    }

    @Override
    public void deactivate() throws RemoteException
    {
        // Goes through callRemote because deactivate may throw only RemoteException.
        callRemote("deactivate");
    }

    @Override
    public boolean isAlive() throws RemoteException, GwsException
    {
        return Boolean.parseBoolean(call("isAlive"));
    }

    /**
     * Call a method whose only declared failure is a RemoteException
     */
    private String callRemote(String method, String... args) throws RemoteException
    {
        try
        {
            return call(method, args);
        }
        catch (GwsException ex)
        {
            // Keeps the GwsException as the cause and its message as the RemoteException's
            // message.
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Call a method of the service, throwing the failure that the server's reply names
     *
     * @return the reply's text
     */
    private synchronized String call(String method, String... args) throws RemoteException, GwsException
    {
        int status;
        String reply;
        try
        {
            // For example, call("loginUser", "a b", null) builds "method=loginUser&arg=a+b&arg".
            // The method name is not encoded.
            StringBuilder form = new StringBuilder("method=").append(method);
            for (String arg : args)
            {
                // An argument with no '=' stands for null
                form.append((arg == null) ? "&arg" : "&arg=" + URLEncoder.encode(arg, "UTF-8"));
            }
            // A new connection for each call: the session rests only on the cookie, not on the
            // connection.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // With output enabled, HttpURLConnection sends the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (cookie != null)
            {
                connection.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status completes the request after the body has been written. Any status
            // is accepted here; the reply is sorted out below.
            status = connection.getResponseCode();
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null)
            {
                // Attributes after the first ';' are dropped: "GWSSESSION=abc; Path=/" is stored
                // as "GWSSESSION=abc".
                cookie = setCookie.split(";")[0];
            }
            // A non-200 reply carries its body on the error stream, not the input stream.
            try (InputStream in = (status == HttpURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream())
            {
                // The "\\A" delimiter makes the whole stream one token. An empty body has no
                // token, so the reply becomes "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                reply = scanner.hasNext() ? scanner.next() : "";
            }
        }
        catch (IOException ex)
        {
            // Any I/O failure ends here, such as a refused connection to a port with no server.
            throw new RemoteException("Failed to call " + method + " at " + url, ex);
        }
        // Only 200 counts as success; every other status is read as a failure reply.
        if (status == HttpURLConnection.HTTP_OK)
        {
            return reply;
        }
        // A failed call's reply is the exception's class name, a new line, and its message
        int split = reply.indexOf('\n');
        // Only the first '\n' splits the reply, so a message that is itself several lines keeps
        // all of them. "x.GwsLoginException\nWrong password" gives that type and "Wrong password".
        // With no '\n', the whole reply is the type and the message is null.
        String type = (split < 0) ? reply : reply.substring(0, split);
        String message = (split < 0) ? null : reply.substring(split + 1);
        // The known names are rebuilt through GwsExceptionFactory, so callers can catch the same
        // types they would catch locally.
        switch (type)
        {
            case "com.alnolix.gws.businessobjects.GwsLoginException":
                throw GwsExceptionFactory.getGwsLoginException(message);
            case "com.alnolix.gws.businessobjects.GwsAccessException":
                throw GwsExceptionFactory.getGwsAccessException(message);
            case "com.alnolix.gws.businessobjects.GwsConfigurationException":
                throw GwsExceptionFactory.getConfigurationException(message);
            case "com.alnolix.gws.businessobjects.GwsPasswordUpdateRequiredException":
                throw GwsExceptionFactory.getPasswordUpdateRequiredException(message);
            case "com.alnolix.gws.businessobjects.GwsException":
                throw GwsExceptionFactory.getGwsException(message);
            case "com.alnolix.gws.businessobjects.GwsRuntimeException":
                throw GwsExceptionFactory.getRuntimeException(message);
            default:
                // Any other type becomes a RemoteException. For example,
                // "java.lang.IllegalStateException" with no message gives
                // "java.lang.IllegalStateException: null".
                throw new RemoteException(type + ": " + message);
        }
    }
}
