package com.fennorio.adoddle.helper

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission check for the file chooser and capture screens. Missing permissions are
 * requested with request code 10, which the callers' onRequestPermissionsResult handles.
 */
object CheckPemission {

    private const val PERMISSION_REQUEST_CODE = 10

    /**
     * Returns true when some of the permissions are not granted yet; those are then requested.
     */
    fun shouldRequestMultiplePermissions(permissions: Array<String>, activity: Activity): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return false
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST_CODE)
        return true
    }
}
