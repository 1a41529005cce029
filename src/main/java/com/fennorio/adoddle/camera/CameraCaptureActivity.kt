/*
 * Runs a camera screen that shows a live preview, saves each shot to the app's external DCIM
 * "AdoddleField" folder and returns the saved file Uris to the caller. onCreate checks the
 * caller's extras and builds the Fotoapparat instance. Starting and stopping the camera is gated
 * on the camera permission. The capture button runs the takePicture lambda, which saves the photo
 * asynchronously, then calls handleRotation and then either setCurrentLocation or setImageData.
 * setImageData either updates the on-screen counter or, in single-shot mode, ends the screen
 * through the llImageCount click handler, which calls setDataForPreviousActivity.
 */
package com.fennorio.adoddle.camera

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.fennorio.adoddle.R
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.ExifInterfaceHelper
import com.fennorio.adoddle.helper.LocationProvider

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.parameter.Zoom
import io.fotoapparat.sample.onClick
import io.fotoapparat.sample.onProgressChanged
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch

import kotlinx.android.synthetic.main.activity_camera_capture.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.roundToInt

class CameraCaptureActivity : AppCompatActivity() {
    private lateinit var imagePath: Uri
    private lateinit var imageStorePath: String
    lateinit var imageStorageDir: File
    private lateinit var fotoapparat: Fotoapparat
    private val permissionsDelegate = PermissionsDelegate(this)
    /**
     * Set from the delegate in onCreate and set to true after a granted request; onStart, onStop
     * and onRequestPermissionsResult start or stop the camera only while it is true.
     */
    private var permissionsGranted = false
    /**
     * Starts on the back lens; changeCamera toggles it, and its lensPosition and configuration are
     * passed to Fotoapparat.
     */
    private var activeCamera: Camera = Camera.Back
    private lateinit var tourchSwitch: SwitchCompat
    private lateinit var cameraZoom: Zoom.VariableZoom
    private lateinit var llResult: RelativeLayout
    /**
     * Uris of the photos saved on this screen, in capture order; its size decides whether the
     * result carries a single data Uri or a list extra.
     */
    private var imageStorePathList = ArrayList<Uri>()
    val MAX_IMAGE_CAPTURE_LIMIT = 10
    /**
     * The count the caller passes as "image_count"; it is shown at start when above zero and added
     * to this screen's photos in the displayed total.
     */
    var imgCount = 0
    /**
     * When false, the first saved photo immediately ends the screen with its result.
     */
    private var isAllowMultiple = true
    var totalImgCount = 0
    private var locationProvider: LocationProvider? = null
    /**
     * Becomes true only in setGeoTagEnable, and only for a project that ApplicationStore enables.
     */
    private var isGeoTaggingEnable = false
    /**
     * Copied from the caller's "dataMap" extra and sent back unchanged in the result when it is
     * not empty.
     */
    private var dataMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_capture)
        // EXTRA_OUTPUT must hold a Uri; without it the else branch throws
        // IllegalArgumentException.
        if (intent != null && intent.extras != null && intent.extras!!.get(MediaStore.EXTRA_OUTPUT) != null) {
            // Runs first so isGeoTaggingEnable is known before the permission block decides
            // whether to ask for location access.
            setGeoTagEnable(intent)
            imagePath = intent.extras!!.get(MediaStore.EXTRA_OUTPUT) as Uri
            // The !! throws if FileUtils cannot resolve the Uri to a path.
            imageStorePath = FileUtils.getPath(this, imagePath)!!
            // Photos are written into this folder, not to the EXTRA_OUTPUT location.
            imageStorageDir =
                File(baseContext.getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField")
            tourchSwitch = findViewById(R.id.torchSwitch)
            llResult = findViewById(R.id.llResult)
            locationProvider = LocationProvider(this)
            permissionsGranted = permissionsDelegate.hasCameraPermission()
            // The isDualPane resource flag picks sensor landscape, used on tablets, or sensor
            // portrait otherwise.
            val isTab = resources.getBoolean(R.bool.isDualPane)
            requestedOrientation =
                if (isTab)
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            if (permissionsGranted) {
                cameraView.visibility = VISIBLE
                if (isGeoTaggingEnable)
                    checkAndAskLocationPermission()
            } else {
                // The answer arrives in onRequestPermissionsResult, which starts the camera and
                // makes the preview visible.
                permissionsDelegate.requestCameraPermission()
            }
            if (intent.extras!!.containsKey("image_count")) {
                imgCount = intent.extras!!.getInt("image_count", 0)
                if (imgCount > 0) {
                    tvImgCount.text = imgCount.toString()
                    llImageCount.visibility = View.VISIBLE
                }
            }
            if (intent.extras!!.containsKey("isAllowMultiple")) {
                isAllowMultiple = intent.extras!!.getBoolean("isAllowMultiple", true)
            }
            // Built even without permission; the camera is only started later, in onStart or after
            // the permission is granted.
            fotoapparat = Fotoapparat(
                context = this,
                view = cameraView,
                focusView = focusView,
                logger = logcat(),
                lensPosition = activeCamera.lensPosition,
                scaleType = ScaleType.CenterInside,
                cameraConfiguration = activeCamera.configuration,
                cameraErrorCallback = { error ->
                    AdoddleLog.e("Fotoapparat Example", "Camera error: $error")
                }
            )
            tourchSwitch.setOnCheckedChangeListener { _, isChecked ->
                toggleFlash(isChecked)
            }
            // takePicture() returns a lambda, so each click runs one capture.
            capture.onClick(takePicture())
            switchCamera.onClick(changeCamera())
            // Acts as the done button: with any saved photos it returns them, otherwise it
            // finishes without setting a result, so the caller sees RESULT_CANCELED.
            llImageCount.setOnClickListener {
                if (imageStorePathList.size > 0) {
                    setDataForPreviousActivity()
                } else
                    finish()
            }
        } else {
            throw IllegalArgumentException(
                "Please provide file path in intent with key MediaStore.EXTRA_OUTPUT to store image"
            )
        }
    }

    /**
     * Writes the current location into the file's EXIF data through ExifInterfaceHelper, and
     * records the image only from onSuccess; if an exception is thrown, setImageData is not
     * called.
     */
    fun setCurrentLocation(imageStorePath: String) {
        try {
            val exifInterface = ExifInterfaceHelper(imageStorePath)
            exifInterface.setCurrentLocation(
                this,
                locationProvider!!,
                object : ExifInterfaceHelper.GeoLocationSetListener {
                    override fun onSuccess() {
                        setImageData(imageStorePath)
                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkAndAskLocationPermission() {
        locationProvider?.checkAndAskLocationPermission(null, false)
    }

    /**
     * Decodes the saved file, rotates the bitmap based on the screen orientation and its
     * dimensions, and overwrites the file as a JPEG at quality 100; nothing happens if decoding
     * returns null.
     */
    internal fun handleRotation(imgPath: String) {
        val bmp: Bitmap? = BitmapFactory.decodeFile(imgPath)
        bmp?.let {
            try {
                var bitmap = it
                val orientation = this.resources.configuration.orientation
                when (orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> if (orientation == Configuration.ORIENTATION_SQUARE) {
                        bitmap = if (bitmap.width > bitmap.height)
                            rotate(bitmap, 180f)
                        else
                            rotate(bitmap, 90f)
                    }
                    else -> if (bitmap.width >= bitmap.height)
                        bitmap = rotate(bitmap, 90f)
                }
                // The stream is closed in finally whether or not compress succeeded.
                var fOut: FileOutputStream? = null
                try {
                    fOut = FileOutputStream(imgPath)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                } catch (e: Exception) {
                } finally {
                    try {
                        fOut?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: IOException) {
            }
        }
    }


    /**
     * Autofocuses, then captures, and names the file IMG_ followed by the current millisecond
     * timestamp plus .jpg inside imageStorageDir; nothing is saved if the resolved path is empty.
     */
    private fun takePicture(): () -> Unit = {
        val photoResult = fotoapparat
            .autoFocus()
            .takePicture()

        val timeStamp: String = System.currentTimeMillis().toString()
        //save path
        val photo =
            File(imageStorageDir.toString() + File.separator + "IMG_" + timeStamp + ".jpg")
        val filePath = FileUtils.getPath(this, Uri.fromFile(photo))!!
        if (filePath.length > 0) {
            var photo = File(filePath)
            val storage = photoResult.saveToFile(photo)
            // This runs after the photo has been written. Rotation comes before geotagging because
            // it rewrites the whole file from a bitmap, which would drop EXIF tags written
            // earlier.
            storage.whenAvailable {
                handleRotation(filePath)
                if (isGeoTaggingEnable) {
                    if (locationProvider?.isAllowAccessLocation!!)
                        setCurrentLocation(filePath)
                    else
                        setImageData(filePath)
                } else
                    setImageData(filePath)
            }
        }
    }

    /**
     * Records the photo's Uri. Example in multi mode: the caller passed 3 and this is the second
     * photo here, so totalImgCount is 3 + 2 = 5 and the counter shows 5.
     */
    internal fun setImageData(imageStorePath: String) {
        try {
            imageStorePathList.add(Uri.fromFile(File(imageStorePath)))
            if (isAllowMultiple) {
                totalImgCount = imgCount + imageStorePathList.size
                takePicture()
                if (imageStorePathList.size > 0) {
                    tvImgCount.text = totalImgCount.toString()
                    llImageCount.visibility = View.VISIBLE
                }

                AdoddleLog.e("Imagepath===>", "===" + imageStorePath)
            } else {
                // The list now has at least one entry, so the click handler returns the result
                // through setDataForPreviousActivity.
                llImageCount.performClick()

            }
        } catch (e: Exception) {

        }

    }

    /**
     * Filtering is on for a smooth result; a 90 degree turn swaps the width and height of the
     * returned bitmap.
     */
    private fun rotate(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    /**
     * Example: two photos give a two-entry "imagecapturepathList" extra and no data Uri, while one
     * photo gives only the data Uri.
     */
    private fun setDataForPreviousActivity() {
        val resultIntent = Intent()
        if (imageStorePathList.size == 1)
            resultIntent.data = imageStorePathList.get(0)
        else
            resultIntent.putParcelableArrayListExtra(
                "imagecapturepathList",
                imageStorePathList
            )
        // "isAllowMultiple" is put in the result only when it is false.
        if (!isAllowMultiple) {
            resultIntent.putExtra("isAllowMultiple", isAllowMultiple)
        }
        if (dataMap.isNotEmpty()) {
            resultIntent.putExtra("dataMap", dataMap)
        }
        resultIntent.putExtra("isCamera", IAdoddleConstants.IS_FROM_CAMERA)
        if (intent != null) {
            resultIntent.putExtra(
                "isFromWebView",
                intent.getBooleanExtra("isFromWebView", false)
            )
        }
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Toggles the lens, switches Fotoapparat over, refreshes the zoom, torch and switch controls
     * for the new lens' capabilities, and unchecks the torch switch; that fires its listener and
     * turns the flash off if the switch was checked.
     */
    private fun changeCamera(): () -> Unit = {
        activeCamera = when (activeCamera) {
            Camera.Front -> Camera.Back
            Camera.Back -> Camera.Front
        }

        fotoapparat.switchTo(
            lensPosition = activeCamera.lensPosition,
            cameraConfiguration = activeCamera.configuration
        )

        adjustViewsVisibility()

        tourchSwitch.isChecked = false

        AdoddleLog.i(
            "Fotoapparat Example",
            "New camera position: ${if (activeCamera is Camera.Back) "back" else "front"}"
        )
    }

    /**
     * When checked, asks for torch mode, falling back to off if the lens lacks a torch.
     */
    private fun toggleFlash(isChecked: Boolean) {
        fotoapparat.updateConfiguration(
            UpdateConfiguration(
                flashMode = if (isChecked) {
                    firstAvailable(
                        torch(),
                        off()
                    )
                } else {
                    off()
                }
            )
        )
    }

    /**
     * Pairs with onStop so the camera runs only while the screen is visible and permission is
     * held.
     */
    override fun onStart() {
        super.onStart()
        if (permissionsGranted) {
            fotoapparat.start()
            adjustViewsVisibility()
        }
    }

    override fun onStop() {
        super.onStop()
        if (permissionsGranted) {
            fotoapparat.stop()
        }
    }

    /**
     * Forwards every result to the location provider.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        locationProvider?.onActivityResult(requestCode, resultCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The location request code goes to the provider; every other code is treated as the
        // camera permission request.
        if (requestCode == LocationProvider.LOCATION_PERMISSION_REQUEST) {
            locationProvider?.onRequestPermissionsResult(
                requestCode,
                grantResults
            )
        } else {
            // Repeats onCreate's granted path and also starts the camera, because onStart has
            // already run without starting it.
            if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
                permissionsGranted = true
                fotoapparat.start()
                adjustViewsVisibility()
                cameraView.visibility = VISIBLE
                if (isGeoTaggingEnable)
                    checkAndAskLocationPermission()
            }
        }
    }

    /**
     * The provider is disconnected only when geotagging was enabled; exceptions are printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (isGeoTaggingEnable)
                locationProvider?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Capabilities arrive asynchronously. The zoom bar is shown only for variable zoom, the torch
     * switch only if Torch is among the flash modes, and the switch button only when a front lens
     * exists.
     */
    private fun adjustViewsVisibility() {
        fotoapparat.getCapabilities()
            .whenAvailable {
                it?.let {
                    val zoom = it.zoom
                    if (zoom is Zoom.VariableZoom) {
                        setupZoom(zoom)
                    } else {
                        zoomSeekBar.visibility = GONE
                    }
                    val flashAvailability = it.flashModes.contains(Flash.Torch)
                    tourchSwitch.visibility = if (flashAvailability) VISIBLE else GONE
                } ?: AdoddleLog.e(
                    "Fotoapparat Example", "Couldn't obtain capabilities."
                )

            }
        switchCamera.visibility = if (fotoapparat.isAvailable(front())) VISIBLE else GONE

    }

    /**
     * Setting max to maxZoom keeps each progress value a valid index into zoomRatios;
     * updateZoom(0) then resets zoom and its label for the current lens.
     */
    private fun setupZoom(zoom: Zoom.VariableZoom) {
        zoomSeekBar.max = zoom.maxZoom
        cameraZoom = zoom
        zoomSeekBar.visibility = VISIBLE

        zoomSeekBar.onProgressChanged { updateZoom(zoomSeekBar.progress) }

        updateZoom(0)
    }

    private fun updateZoom(progress: Int) {
        // Fotoapparat takes a fraction here: progress 5 with max 10 gives 0.5.
        fotoapparat.setZoom(progress / zoomSeekBar.max.toFloat())

        val zoomRatio = cameraZoom.zoomRatios[progress]
        // Example: a ratio of 250 gives 250 / 10 = 25, rounded to 25, then divided by 10 to give
        // 2.5, so the label reads "2.5 ×".
        val zoomText = (zoomRatio / 10.0f).roundToInt() / 10.0f
        zoomLvl.text = "%.1f ×".format(zoomText)
    }

    /**
     * Enables geotagging only when the "dataMap" extra has a non-empty projectId and
     * ApplicationStore allows it for that project; a failed cast is printed and geotagging stays
     * off.
     */
    private fun setGeoTagEnable(intent: Intent?) {
        try {
            if (intent != null && intent.hasExtra("dataMap")) {
                dataMap = intent.getSerializableExtra("dataMap") as java.util.HashMap<String, String>
                if (dataMap.isNotEmpty()) {
                    val projectId = dataMap.get("projectId")
                    if (projectId != null && projectId.isNotEmpty()) {
                        isGeoTaggingEnable =
                            ApplicationStore.isEnableGeoTaggingAsPerProjectId(this, projectId)
                        AdoddleLog.e("GeoTaggingEnable", projectId + "_" + isGeoTaggingEnable)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
