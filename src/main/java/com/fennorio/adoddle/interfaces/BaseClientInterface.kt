/*
 * Callback contract for a client to receive back-button presses.
 */
package com.fennorio.adoddle.interfaces

interface BaseClientInterface {
    fun onBackPress()
}
