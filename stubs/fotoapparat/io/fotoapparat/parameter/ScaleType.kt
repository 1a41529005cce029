// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.parameter

/** How the preview fills its view: cropped to fill it, or whole inside it. */
enum class ScaleType {
    CenterCrop,
    CenterInside
}
