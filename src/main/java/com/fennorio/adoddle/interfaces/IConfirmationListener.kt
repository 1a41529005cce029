/*
 * Confirmation callbacks for the close and confirm actions, each returning a Boolean.
 */
package com.fennorio.adoddle.interfaces

interface IConfirmationListener {
    fun onCloseClick():Boolean
    fun onConfirmClick():Boolean
}
