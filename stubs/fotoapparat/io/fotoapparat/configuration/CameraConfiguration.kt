// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.configuration

import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.off

/** The settings a camera starts with. */
data class CameraConfiguration(val flashMode: FlashSelector = off())
