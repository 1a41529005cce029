/*
 * Event object carrying one chosen app type as an integer.
 */
package com.fennorio.adoddle.event

class AppTypeSelectEvent (val appType: Int)
