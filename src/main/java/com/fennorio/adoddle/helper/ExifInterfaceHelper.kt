package com.fennorio.adoddle.helper

import android.app.Activity
import android.location.Location
import androidx.exifinterface.media.ExifInterface

/**
 * Geo-tags a captured image: writes the device location into the file's EXIF GPS tags, and copies
 * EXIF data onto an edited copy of an image.
 */
class ExifInterfaceHelper(filePath: String) {

    private val exifInterface = ExifInterface(filePath)

    interface GeoLocationSetListener {
        fun onSuccess()
    }

    /**
     * Waits for the next location fix, writes it into the image and then calls the listener. When
     * location access is denied the image keeps no location, and the listener is still called so
     * that the caller carries on with the file.
     */
    fun setCurrentLocation(activity: Activity, locationProvider: LocationProvider, listener: GeoLocationSetListener) {
        locationProvider.connect(object : LocationProvider.CurrentLocationCallback {
            override fun onNewLocation(location: Location) {
                locationProvider.disconnect()
                try {
                    exifInterface.setGpsInfo(location)
                    exifInterface.saveAttributes()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity.runOnUiThread { listener.onSuccess() }
            }

            override fun onDeniedLocationPermission(errorCode: Int) {
                activity.runOnUiThread { listener.onSuccess() }
            }

            override fun onAllowedLocationPermission() {
            }
        })
    }

    /**
     * Copies the location (the EXIF GPS tags) of this image onto the edited image at newFilePath.
     */
    fun copyExifData(newFilePath: String) {
        val newExif = ExifInterface(newFilePath)
        for (field in ExifInterface::class.java.fields) {
            if (field.name.startsWith("TAG_GPS_") && field.type == String::class.java) {
                val tag = field.get(null) as String
                exifInterface.getAttribute(tag)?.let { newExif.setAttribute(tag, it) }
            }
        }
        newExif.saveAttributes()
    }
}
