/*
 * Wraps the fused location client so a screen can get permission, fix device settings and receive
 * location updates through a single callback. connect checks Play services, builds the callback,
 * request and settings request the first time, then goes through startLocationUpdates: missing
 * permission starts a permission request, and a settings failure that can be resolved starts a
 * resolution dialog. The results of those two come back only if the host forwards
 * onRequestPermissionsResult and onActivityResult, which restart the same path. disconnect removes
 * updates and sets isStopLocationUpdate, so results that arrive late are dropped.
 */
package com.fennorio.adoddle.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient

class LocationProvider(private val mActivity: Activity) {

    /**
     * Replaced by the request that createLocationRequest builds before it is ever used.
     */
    private var mLocationRequest = LocationRequest.create()
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mSettingsClient: SettingsClient
    private lateinit var mLocationSettingsRequest: LocationSettingsRequest
    /**
     * Reset to null by each connect and overwritten by each accepted result.
     */
    var currentLocation: Location? = null
    /**
     * Cleared by disconnect, so permission or settings results that arrive afterwards reach no
     * listener.
     */
    private var currentLocationCallback: CurrentLocationCallback? = null
    /**
     * This class only ever sets it to true, so after one denial isDeniedLocationPermission stays
     * true for this instance.
     */
    var isDeniedAccessLocation = false
    private val permissionArray = arrayOf (Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * When set, permission and resolution requests go through the fragment, so its own result
     * callbacks receive them.
     */
    private var mFragment: Fragment? = null
    private var isStopLocationUpdate = false

    /**
     * Use this form when a Fragment hosts the provider and forwards the result callbacks.
     */
    constructor(mActivity: Activity, fragment: Fragment) : this(mActivity) {
        mFragment = fragment
    }

    /**
     * The request must exist before the settings request, because buildLocationSettingsRequest
     * reads mLocationRequest.
     */
    private fun initLocationObjects() {
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity)
        mSettingsClient = LocationServices.getSettingsClient(mActivity)
    }

    /**
     * Creates a callback for receiving location events.
     */
    private fun createLocationCallback() {
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                // A result still queued after removeLocationUpdates would otherwise overwrite the
                // location and call the cleared listener.
                if (!isStopLocationUpdate) {
                    // With no last location the field becomes null and the return below skips the
                    // listener.
                    currentLocation = locationResult.lastLocation
                    currentLocationCallback?.onNewLocation(locationResult.lastLocation ?: return)
                }
            }
        }
    }

    /**
     * Uses a [com.google.android.gms.location.LocationSettingsRequest.Builder] to build
     * a [com.google.android.gms.location.LocationSettingsRequest] that is used for checking
     * device.
     */
    private fun buildLocationSettingsRequest() {
        // The settings check tests the device against this same request.
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        mLocationSettingsRequest = builder.build()
    }

    /**
     * Sets the location request parameters.
     */
    private fun createLocationRequest(
        locationPriority: Int = HIGH_ACCURACY,
        interval: Long = 10000,
        fastestInterval: Long = 5000,
        isWaitForAccurateLocation: Boolean = true
    ) {
        // With defaults, updates come every 10000 ms, at most every 5000 ms, at high accuracy.
        mLocationRequest = LocationRequest.create()
        mLocationRequest.setInterval(interval)
        mLocationRequest.setFastestInterval(fastestInterval)

        // Any unknown value, e.g. 7, falls to else and gets high accuracy, the same as
        // HIGH_ACCURACY (3).
        when (locationPriority) {
            NO_POWER -> mLocationRequest.setPriority(
                LocationRequest.PRIORITY_NO_POWER
            )
            LOW_POWER -> mLocationRequest.setPriority(
                LocationRequest.PRIORITY_LOW_POWER
            )
            BALANCED_POWER_ACCURACY -> mLocationRequest.setPriority(
               LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            )
            else -> mLocationRequest.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY
            )
        }

        mLocationRequest.setWaitForAccurateLocation(isWaitForAccurateLocation)
    }

    /**
     * Each call replaces the listener and clears the last location and the stop flag.
     */
    fun connect(currentLocationCallback: CurrentLocationCallback) {
        currentLocation = null
        isStopLocationUpdate = false
        // Without Play services the listener gets DENIED_LOCATION_PERMISSION, although no
        // permission was asked for.
        if (isGooglePlayServicesAvailable(mActivity)) {
            // Objects are built once per instance; later connects reuse them.
            if (!::mLocationCallback.isInitialized) initLocationObjects()
            currentLocationCallback?.let { this.currentLocationCallback = it }
            startLocationUpdates()
        } else {
            currentLocationCallback?.onDeniedLocationPermission(DENIED_LOCATION_PERMISSION)
        }
    }

    fun disconnect() {
        stopLocationUpdates()
    }

    /**
     * Requests location updates from the FusedLocationApi, asking for the location permission
     * first if it has not been granted.
     */
    private fun startLocationUpdates() {
        // Without permission, the flow resumes only when the host forwards the permission result.
        if(hasLocationPermission()) {
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener {
                // The listener hears of permission before any location arrives.
                currentLocationCallback?.onAllowedLocationPermission()
                Log.i(TAG, "All location settings are satisfied.")
                // The !! needs the calling thread to have a Looper, e.g. the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper()!!)
            }.addOnFailureListener {
                val statusCode = (it as ApiException).statusCode
                // Status codes other than these two report nothing to the listener.
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i(
                            TAG, "Location settings are not satisfied. Attempting to upgrade location settings ")
                        enableLocation(it)
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        val errorMessage =
                            "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                        Log.e(TAG, errorMessage)
                        isDeniedAccessLocation = true
                        currentLocationCallback?.onDeniedLocationPermission(DENIED_LOCATION_SETTING_ENABLE)
                    }
                }
            }
        } else {
            askLocationPermission()
        }
    }

    private fun enableLocation(it: ApiException?) {
        try {
            // Show the dialog by calling startResolutionForResult(), and check the
            // result in onActivityResult().
            val rae = it as ResolvableApiException
            // Both routes use CONNECTION_FAILURE_RESOLUTION_REQUEST, which onActivityResult
            // handles.
            if (mFragment != null) {
                (mFragment as Fragment).startIntentSenderForResult(
                    rae.resolution.intentSender,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST, null,
                    0, 0, 0, null)
            } else {
                rae.startResolutionForResult(mActivity,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST)
            }
        } catch (sie: IntentSender.SendIntentException) {
            Log.i(TAG, "PendingIntent unable to execute request.")
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private fun stopLocationUpdates() {
        // Set before removal so any queued result is ignored by the callback.
        isStopLocationUpdate = true
        if (::mLocationCallback.isInitialized) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
        }
        currentLocationCallback = null
    }


    private fun askLocationPermission() {
        // Below API 23 nothing is requested, but hasLocationPermission already reports true there,
        // so this branch is not reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mFragment != null) {
                mFragment?.requestPermissions(permissionArray, LOCATION_PERMISSION_REQUEST)
            } else {
                mActivity.requestPermissions(permissionArray, LOCATION_PERMISSION_REQUEST)
            }
        }

    }

    /**
     * @return true if the app already has location permissions; false otherwise
     */
    private fun hasLocationPermission(): Boolean {
        // Both fine and coarse permission must be granted; one missing returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissionArray) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * False when permission is missing, Play services are missing or a denial was recorded.
     */
    val isAllowAccessLocation: Boolean
        get() = hasLocationPermission() && !isDeniedLocationPermission

    val isDeniedLocationPermission: Boolean
        get() = !isGooglePlayServicesAvailable(mActivity)
            || isDeniedAccessLocation

    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Any entry that is not granted counts as a denial; an empty array has no such entry
            // and goes to startLocationUpdates, which checks permission again.
            LOCATION_PERMISSION_REQUEST -> if (grantResults.firstOrNull { it != PackageManager.PERMISSION_GRANTED } != null) {
                isDeniedAccessLocation = true
                currentLocationCallback?.onDeniedLocationPermission(DENIED_LOCATION_PERMISSION)
            } else {
                startLocationUpdates()
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            CONNECTION_FAILURE_RESOLUTION_REQUEST -> when (resultCode) {
                // Settings now fixed: restarting repeats the settings check before updates are
                // requested.
                Activity.RESULT_OK -> startLocationUpdates()
                else -> {
                    isDeniedAccessLocation = true
                    currentLocationCallback?.onDeniedLocationPermission(DENIED_LOCATION_SETTING_ENABLE)
                }
            }
        }
    }


    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleApi = GoogleApiAvailability()
        return googleApi.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    }

    /**
     * onAllowedLocationPermission fires once settings pass, before the first onNewLocation.
     */
    interface CurrentLocationCallback {
        fun onNewLocation(location: Location)
        fun onDeniedLocationPermission(errorCode: Int)
        fun onAllowedLocationPermission()
    }

    /**
     * Uses a full connect as a permission probe; the caller learns true once settings pass, or
     * false on denial.
     */
    fun checkAndAskLocationPermission(
        locationPermissionCallback: LocationPermissionCallback?,
        isNeedToLocationDisconnect: Boolean = true
    ) {
        connect(object: CurrentLocationCallback {
            override fun onNewLocation(location: Location) {
                // With the default, updates stop after the first fix, so the probe does not keep
                // location running.
                if(isNeedToLocationDisconnect) disconnect()
            }

            override fun onDeniedLocationPermission(errorCode: Int) {
                locationPermissionCallback?.onLocationPermissionResult(false)
            }

            override fun onAllowedLocationPermission() {
                locationPermissionCallback?.onLocationPermissionResult(true)
            }
        })
    }

    interface LocationPermissionCallback {
        fun onLocationPermissionResult(isAllowed: Boolean)
    }

    companion object {

        val TAG: String = "LocationProvider"

        /**
         * Request code for the settings resolution dialog, matched in onActivityResult.
         */
        const val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000

        /**
         * Location permission requested request code
         */
        const val LOCATION_PERMISSION_REQUEST = 185

        /**
         * Error codes passed to onDeniedLocationPermission: 0 for missing permission or Play
         * services, 1 for settings that were not enabled.
         */
        const val DENIED_LOCATION_PERMISSION = 0
        const val DENIED_LOCATION_SETTING_ENABLE = 1

        /**
         * This setting allows to request the best accuracy possible with no additional sources of
         * positioning used.
         */
        const val NO_POWER = 0

        /**
         * This setting allows to request city level accuracy.
         */
        const val LOW_POWER = 1

        /**
         * This setting allows to request block level accuracy.
         */
        const val BALANCED_POWER_ACCURACY = 2

        /**
         * This setting allows to request the most accurate locations available.
         */
        const val HIGH_ACCURACY = 3

    }
}
