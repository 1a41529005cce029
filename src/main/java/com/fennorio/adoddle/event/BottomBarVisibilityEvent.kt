package com.fennorio.adoddle.event

/**
 * Holds a focus flag, typed nullable yet always set non-null.
 */
class BottomBarVisibilityEvent(hasFocus: Boolean) {
    val hasFocus: Boolean? = hasFocus
}
