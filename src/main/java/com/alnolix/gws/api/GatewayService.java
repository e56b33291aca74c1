package com.alnolix.gws.api;

import com.alnolix.gws.businessobjects.GwsAccessException;
import com.alnolix.gws.businessobjects.GwsConfigurationException;
import com.alnolix.gws.businessobjects.GwsException;
import com.alnolix.gws.businessobjects.GwsLoginException;

import java.rmi.RemoteException;

/**
 * The main interface for all Gateway services. Provides methods to connect to other available services and to login
 * users and processes.
 */
public interface GatewayService
{
    /**
     * Interface constants are compile-time constants and are copied into calling classes, so
     * changing this value needs every caller recompiled.
     */
    public static final String SERVICE_NAME = "GatewayService";
    /**
     * Equals the default value of an int field, so an int state field that was never assigned
     * reads as LOGIN_NONE.
     */
    public static final int LOGIN_NONE = 0;
    /**
     * The LOGIN_ values run from 0 to 4 without gaps. Keep each new value distinct, because they
     * are plain ints and the compiler will not catch two levels sharing a number.
     */
    public static final int LOGIN_SYSTEM = 1;
    public static final int LOGIN_TERMINAL = 2;
    public static final int LOGIN_USER = 3;
    /**
     * Highest value in the set. Any range check written against these constants has to be widened
     * if a level is added after it.
     */
    public static final int LOGIN_FINISHED = 4;

    /**
     * Login a user into the Gateway
     *
     * @param username the uses' user name
     * @param password the user's password
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (such as the method is not found)
     * @throws GwsLoginException when the user details are invalid
     * @throws GwsAccessException when the user does not exist or is disabled
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public void loginUser(String username, String password) throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Login using any type of item that is able to use a PIN - generally used when a Card and PIN are required
     */
    public void loginUser2(String type, String typevalue, String pin) throws RemoteException, GwsException, GwsLoginException,
            GwsAccessException, GwsConfigurationException;

    /**
     * Login a terminal for accessing the Gateway
     *
     * @param terminalId the terminal ID
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (e.g. the method is not found)
     * @throws GwsLoginException when the terminal details are invalid
     * @throws GwsAccessException when the terminal details do not exist or are disabled
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public void loginTerminal(String terminalId) throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Login a system to the Gateway, for using the Administration console or for creating master terminals
     *
     * @param systemName the system name
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (e.g. the method is not found)
     * @throws GwsLoginException when the system details are invalid
     * @throws GwsAccessException when the system details do not exist or are disabled
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public void loginSystem(String systemName) throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Get access to other available GWS services
     *
     * @param serviceName the name of the service required
     * @return the required service
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (e.g. the method is not found)
     * @throws GwsLoginException when no user has logged into the server
     * @throws GwsAccessException when the currently logged in user does not have access to the service
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public UserService getService(String serviceName) throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Check whether a service with the given name is available
     *
     * @param name the name of the service
     * @return true if the service is available
     * @throws RemoteException when the service is deactivated or some IO error
     */
    public boolean hasService(String name) throws RemoteException;

    /**
     * Get a list of the names of services currently supported
     *
     * @return the list of service names
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (e.g. the method is not found)
     * @throws GwsLoginException when no user has logged into the server
     * @throws GwsAccessException when the currently logged in user does not have access to the service
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public String[] getServiceNames() throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Check if some user has logged into this server
     *
     * @return true if a user has logged in
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (such as the method is not found)
     * @throws GwsLoginException when no user has logged in
     * @throws GwsAccessException when the currently logged in user does not have access to the service
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public boolean isLoggedIn() throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Get the user name currently logged in at this service
     *
     * @return the currently logged in user name
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (such as the method is not found)
     * @throws GwsLoginException when no user has logged in
     * @throws GwsAccessException when the currently logged in user does not have access to the service
     * @throws GwsConfigurationException when some configuration item is missing
     */
    public String getLoginName() throws RemoteException, GwsException, GwsLoginException, GwsAccessException,
            GwsConfigurationException;

    /**
     * Deactivate this service, logging out the current user and terminal
     *
     * @throws RemoteException when the service is deactivated or some IO error
     */
    public void deactivate() throws RemoteException;

    /**
     * Check if this service has been deactivated
     *
     * @return true if the service is active
     * @throws RemoteException when the service is deactivated or some IO error
     * @throws GwsException when something is wrong on the server (such as the method is not found)
     */
    public boolean isAlive() throws RemoteException, GwsException;
}
