/*
 * Callback that lets a file chooser ask its host to open the camera.
 */
package com.fennorio.adoddle.interfaces

interface IFileChooserListener {
    fun openCamera()
}
