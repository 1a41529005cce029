package com.fennorio.adoddle.camera

import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front

/**
 * The two cameras CameraCaptureActivity switches between: the lens each one selects and the
 * configuration it starts with.
 */
sealed class Camera(
    val lensPosition: LensPositionSelector,
    val configuration: CameraConfiguration
) {
    object Back : Camera(lensPosition = back(), configuration = CameraConfiguration())

    object Front : Camera(lensPosition = front(), configuration = CameraConfiguration())
}
