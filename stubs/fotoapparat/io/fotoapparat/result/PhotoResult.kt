// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.result

import java.io.File

/** A taken photo, to be saved. */
class PhotoResult(private val photo: Photo) {

    /** Writes the JPEG to the file, making its folder if needed. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult {
        file.parentFile?.mkdirs()
        file.writeBytes(photo.encodedImage)
    }
}
