/*
 * Stand-in of the gateway server, which this client API only talks to: it is not part of the library. A plain
 * GatewayService whose users, card items, terminals and systems come from gateway.properties on the classpath.
 */
package com.alnolix.gws.server;

import com.alnolix.gws.api.GatewayService;
import com.alnolix.gws.api.GatewayServiceListener;
import com.alnolix.gws.api.PasswordChanger;
import com.alnolix.gws.api.UserService;
import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The stand-in gateway session, which hosts only itself, under GatewayService.SERVICE_NAME
 */
public class LocalGatewayServiceImpl implements GatewayServer.RemoteGatewayService, PasswordChanger
{
    private final Properties settings = new Properties();
    private GatewayServiceListener listener;
    private int state = LOGIN_NONE;
    private String loginName;

    /**
     * Read gateway.properties, and create and initialise the listener that it names
     *
     * @throws GwsException if the settings cannot be read or the listener fails to initialise
     */
    public LocalGatewayServiceImpl() throws GwsException
    {
        try (InputStream in = LocalGatewayServiceImpl.class.getResourceAsStream("/gateway.properties"))
        {
            if (in == null)
            {
                throw GwsExceptionFactory.getConfigurationException("gateway.properties is not on the classpath");
            }
            settings.load(in);
            String listenerClass = settings.getProperty("listener");
            if (listenerClass != null)
            {
                listener = (GatewayServiceListener) Class.forName(listenerClass).newInstance();
                if (!listener.initialise(settings))
                {
                    throw GwsExceptionFactory.getConfigurationException("Listener failed to initialise: " + listenerClass);
                }
            }
        }
        catch (IOException | ReflectiveOperationException ex)
        {
            throw GwsExceptionFactory.getConfigurationException(ex);
        }
    }

    @Override
    public synchronized void loginUser(String username, String password) throws RemoteException, GwsException
    {
        checkAlive();
        if (isEmpty(username) || isEmpty(password))
        {
            throw GwsExceptionFactory.getGwsLoginException("A user name and password are required");
        }
        String stored = settings.getProperty("user." + username);
        if ((stored != null) && !stored.equals(password))
        {
            throw GwsExceptionFactory.getGwsLoginException("Wrong password for user " + username);
        }
        loginAs(username);
    }

    @Override
    public synchronized void loginUser2(String type, String typevalue, String pin) throws RemoteException, GwsException
    {
        checkAlive();
        if (isEmpty(type) || isEmpty(typevalue) || isEmpty(pin))
        {
            throw GwsExceptionFactory.getGwsLoginException("A type, its value and a PIN are required");
        }
        String item = settings.getProperty("item." + type + "." + typevalue);
        if (item == null)
        {
            throw GwsExceptionFactory.getGwsAccessException("Unknown " + type + ": " + typevalue);
        }
        String[] userAndPin = item.split(",");
        if (!userAndPin[1].equals(pin))
        {
            throw GwsExceptionFactory.getGwsLoginException("Wrong PIN for " + type + " " + typevalue);
        }
        loginAs(userAndPin[0]);
    }

    @Override
    public synchronized void loginTerminal(String terminalId) throws RemoteException, GwsException
    {
        loginListed("terminals", terminalId, LOGIN_TERMINAL);
    }

    @Override
    public synchronized void loginSystem(String systemName) throws RemoteException, GwsException
    {
        loginListed("systems", systemName, LOGIN_SYSTEM);
    }

    @Override
    public synchronized UserService getService(String serviceName) throws RemoteException, GwsException
    {
        checkLoggedIn();
        if (!hasService(serviceName))
        {
            throw GwsExceptionFactory.getGwsAccessException("No such service: " + serviceName);
        }
        return this;
    }

    @Override
    public synchronized boolean hasService(String name) throws RemoteException
    {
        checkAlive();
        return SERVICE_NAME.equals(name);
    }

    @Override
    public synchronized String[] getServiceNames() throws RemoteException, GwsException
    {
        checkLoggedIn();
        return new String[]
        {
            SERVICE_NAME
        };
    }

    @Override
    public synchronized boolean isLoggedIn() throws RemoteException
    {
        checkAlive();
        return state == LOGIN_USER;
    }

    @Override
    public synchronized String getLoginName() throws RemoteException, GwsException
    {
        checkLoggedIn();
        return loginName;
    }

    @Override
    public synchronized void deactivate() throws RemoteException
    {
        checkAlive();
        if ((state == LOGIN_USER) && (listener != null))
        {
            listener.onAfterLogoutUser(loginName);
        }
        state = LOGIN_FINISHED;
    }

    @Override
    public synchronized boolean isAlive()
    {
        return state != LOGIN_FINISHED;
    }

    @Override
    public synchronized void changePassword(String username, String oldpass, String newpass) throws GwsException
    {
        String stored = settings.getProperty("user." + username);
        if ((stored == null) || !stored.equals(oldpass))
        {
            throw GwsExceptionFactory.getGwsLoginException("Wrong user name or password");
        }
        settings.setProperty("user." + username, newpass);
        List<String> mustChange = new ArrayList<String>(Arrays.asList(settings.getProperty("mustChangePassword", "").split(",")));
        mustChange.remove(username);
        settings.setProperty("mustChangePassword", String.join(",", mustChange));
    }

    /**
     * Log a known, enabled user in whose details have been checked, unless the password must be changed first
     */
    private void loginAs(String username) throws GwsException
    {
        if ((settings.getProperty("user." + username) == null) || listed("disabled", username))
        {
            throw GwsExceptionFactory.getGwsAccessException("Unknown or disabled user: " + username);
        }
        if (listed("mustChangePassword", username))
        {
            throw GwsExceptionFactory.getPasswordUpdateRequiredException("The password of " + username + " must be changed");
        }
        state = LOGIN_USER;
        loginName = username;
        if (listener != null)
        {
            listener.onAfterLoginUser(username);
        }
    }

    /**
     * Log in a terminal or system whose name stands in the comma-separated list of the setting
     */
    private void loginListed(String setting, String name, int loginState) throws RemoteException, GwsException
    {
        checkAlive();
        if (isEmpty(name))
        {
            throw GwsExceptionFactory.getGwsLoginException("A name is required to log in");
        }
        if (!listed(setting, name))
        {
            throw GwsExceptionFactory.getGwsAccessException("Unknown or disabled: " + name);
        }
        state = loginState;
        loginName = name;
    }

    private boolean listed(String setting, String name)
    {
        return Arrays.asList(settings.getProperty(setting, "").split(",")).contains(name);
    }

    private void checkLoggedIn() throws RemoteException, GwsException
    {
        checkAlive();
        if (state == LOGIN_NONE)
        {
            throw GwsExceptionFactory.getGwsLoginException("Nobody has logged in");
        }
    }

    private void checkAlive() throws RemoteException
    {
        if (state == LOGIN_FINISHED)
        {
            throw new RemoteException("This GatewayService has been deactivated");
        }
    }

    private static boolean isEmpty(String value)
    {
        return (value == null) || value.trim().isEmpty();
    }
}
