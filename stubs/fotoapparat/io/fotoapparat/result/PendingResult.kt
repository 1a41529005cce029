// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper

/** A result that comes later: whenAvailable gets it on the main thread, null if it failed. */
class PendingResult<T> internal constructor(private val work: () -> T) {

    fun whenAvailable(callback: (T?) -> Unit) {
        val result = try {
            work()
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    companion object {
        fun <T> of(value: T): PendingResult<T> = PendingResult { value }
    }
}
