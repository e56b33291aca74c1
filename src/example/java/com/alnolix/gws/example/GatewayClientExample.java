package com.alnolix.gws.example;

import com.alnolix.gws.api.GatewayService;
import com.alnolix.gws.api.GatewayServiceConnectionFactory;

import java.util.Arrays;

/**
 * Example client: connects to a gateway, logs a user in, prints the login name and the services, and deactivates
 */
public class GatewayClientExample
{
    /**
     * Run the example
     *
     * @param args protocol (local, rmi, http or https), host, port, user name and password
     * @throws Exception if connecting or logging in fails
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length != 5)
        {
            System.err.println("Usage: GatewayClientExample local|rmi|http|https host port username password");
            System.exit(2);
        }
        GatewayService gateway = args[0].equals("local") ? GatewayServiceConnectionFactory.getLocalService()
                : GatewayServiceConnectionFactory.getRemoteService(args[0], args[1], Integer.parseInt(args[2]));
        gateway.loginUser(args[3], args[4]);
        System.out.println("Logged in as " + gateway.getLoginName());
        System.out.println("Services: " + Arrays.toString(gateway.getServiceNames()));
        gateway.deactivate();
    }
}
