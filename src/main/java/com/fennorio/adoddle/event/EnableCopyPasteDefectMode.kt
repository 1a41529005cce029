/*
 * Event holding one mutable on/off flag for copy-paste defect mode.
 */
package com.fennorio.adoddle.event

class EnableCopyPasteDefectMode(var enable: Boolean)
