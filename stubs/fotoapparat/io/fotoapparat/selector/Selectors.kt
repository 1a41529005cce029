// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash

/** Picks a flash mode among those a camera has, or null. */
typealias FlashSelector = Iterable<Flash>.() -> Flash?

/** Picks a lens position among those a device has, or null. */
typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?

/** The first of the selectors that finds something. */
fun <T> firstAvailable(vararg functions: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    functions.asSequence().mapNotNull { it(this) }.firstOrNull()
}

fun torch(): FlashSelector = single(Flash.Torch)

fun off(): FlashSelector = single(Flash.Off)

fun front(): LensPositionSelector = single(LensPosition.Front)

fun back(): LensPositionSelector = single(LensPosition.Back)

private fun <T> single(value: T): Iterable<T>.() -> T? = { find { it == value } }
