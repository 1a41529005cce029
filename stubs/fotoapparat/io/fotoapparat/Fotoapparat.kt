// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.parameter.Zoom
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.Photo
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.io.ByteArrayOutputStream

/** The camera behind a CameraView: start, stop, switch lens, flash, zoom and take pictures. */
class Fotoapparat(
    context: Context,
    view: CameraView,
    focusView: FocusView? = null,
    private var lensPosition: LensPositionSelector,
    scaleType: ScaleType = ScaleType.CenterCrop,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Unit = {},
    private val logger: Logger
) {
    private val lensPositions = listOf(LensPosition.Back)
    private val capabilities = Capabilities(zoom = Zoom.FixedZoom, flashModes = setOf(Flash.Off))
    private var started = false
    private var flash: Flash = Flash.Off
    private var zoomLevel = 0f

    fun start() {
        if (lensPositions.lensPosition() == null) {
            cameraErrorCallback(CameraException("No camera at the selected lens position"))
            return
        }
        started = true
        updateConfiguration(UpdateConfiguration(flashMode = cameraConfiguration.flashMode))
        logger.log("camera started")
    }

    fun stop() {
        started = false
        logger.log("camera stopped")
    }

    fun isAvailable(selector: LensPositionSelector): Boolean = lensPositions.selector() != null

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (started) {
            stop()
            start()
        }
    }

    fun getCapabilities(): PendingResult<Capabilities> = PendingResult.of(capabilities)

    fun updateConfiguration(configuration: UpdateConfiguration) {
        configuration.flashMode?.let { select -> capabilities.flashModes.select()?.let { flash = it } }
    }

    /** Zoom between 0 (widest) and 1 (closest). */
    fun setZoom(zoomLevel: Float) {
        this.zoomLevel = zoomLevel.coerceIn(0f, 1f)
    }

    fun autoFocus(): Fotoapparat = this

    /** A plain grey picture, 640 x 480, as a JPEG. */
    fun takePicture(): PhotoResult {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.GRAY)
        val jpeg = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        logger.log("picture taken")
        return PhotoResult(Photo(jpeg.toByteArray()))
    }
}
