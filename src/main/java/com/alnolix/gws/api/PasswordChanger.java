package com.alnolix.gws.api;

import com.alnolix.gws.businessobjects.GwsException;

/**
 * Interface that encapsulates the implementation for a PasswordExpiredException so that the client logging in knows
 * whay password to send
 */
public interface PasswordChanger
{
    /**
     * Receives the old and new passwords. Failures surface as a checked GwsException.
     */
    void changePassword(String username, String oldpass, String newpass) throws GwsException;
}
