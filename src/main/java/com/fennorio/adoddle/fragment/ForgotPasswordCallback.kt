/*
 * Callbacks for returning to login, opening registration, and reporting a sent request.
 */
package com.fennorio.adoddle.fragment

interface ForgotPasswordCallback {
    fun onLoginClick()

    fun onRegisterClick()

    fun successfullyRequestSent()
}
