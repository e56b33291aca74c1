package com.alnolix.gws.api;

import java.util.Properties;

/**
 * Hook told of user login and logout. Both callbacks receive only the login name, never a
 * password.
 */
public interface GatewayServiceListener
{
    /**
     * Initialise this listener with the given Properties. A return value of true indicates that the listener is
     * successfully configured, any other return value indicates an error.
     *
     * @param props the configuration properties
     * @return true if the listener has successfully configured itself
     */
    public boolean initialise(Properties props);

    /**
     * Called after a user has logged into the system
     *
     * @param loginName the user's login name
     */
    public void onAfterLoginUser(String loginName);

    /**
     * Called after a user has logged out of the system
     *
     * @param loginName the user's login name
     */
    public void onAfterLogoutUser(String loginName);
}
