/*
 * Event with no data, so its type alone is the signal.
 */
package com.fennorio.adoddle.event

class LocationAndDefectListEvent { }
