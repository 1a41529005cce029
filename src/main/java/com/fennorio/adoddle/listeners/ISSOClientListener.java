package com.fennorio.adoddle.listeners;

import java.util.HashMap;

/**
 * Passing the user authentication parameters on login
 */
public interface ISSOClientListener {
    /**
     * Login parameters arrive as a raw, untyped HashMap.
     */
    void onLoginClicked(HashMap loginParameters);
}
