package com.alnolix.gws.api;

import com.alnolix.gws.businessobjects.GwsException;

import java.rmi.RemoteException;

/**
 * An interface that all services should implement. Methods should have their security checked, as well as handling
 * the business logic. This allows the same implementation classes to be used for Local, RMI and Webservice
 * implementations
 */
public interface UserService
{
    /*
     * Get access to another service you are allowed to
     * 
     * @param serviceName the name of the service you want
     * @return the service implementation
     * @throws GwsException
     * @throws RemoteException
     */

    public UserService getService(String serviceName) throws GwsException, RemoteException;

    /*
     * Deactivate the current connection
     * 
     * @throws RemoteException
     */
    public void deactivate() throws RemoteException;
}
