// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Where the camera's preview shows; the stand-in camera has no preview, so it stays plain. */
class CameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
