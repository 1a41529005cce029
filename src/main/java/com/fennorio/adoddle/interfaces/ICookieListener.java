package com.fennorio.adoddle.interfaces;

/**
 * Single-method callback that hands the cookie string to the implementer.
 */
public interface ICookieListener {
    /* Interface to Set the Cookie */
    void setCookie(String cookie);
}
