/*
 * Stand-in of the gateway server, which this client API only talks to: it is not part of the library. It binds a
 * GatewayFactory in an RMI registry, handing each client its own LocalGatewayServiceImpl.
 */
package com.alnolix.gws.server;

import com.alnolix.gws.api.GatewayService;
import com.alnolix.gws.api.GatewayServiceConnectionFactory;
import com.alnolix.gws.api.GatewayServiceConnectionFactory.GatewayFactory;
import com.alnolix.gws.api.UserService;
import com.alnolix.gws.businessobjects.GwsException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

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
     * Start the server
     *
     * @param args the RMI registry's port
     * @throws Exception if the server cannot be started
     */
    public static void main(String[] args) throws Exception
    {
        running = new GatewayServer(Integer.parseInt(args[0]));
        System.out.println("GatewayFactory bound at rmi://localhost:" + args[0] + "/" + GatewayServiceConnectionFactory.GATEWAY_FACTORY_NAME);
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
