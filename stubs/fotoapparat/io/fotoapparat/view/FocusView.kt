// Stand-in for Fotoapparat (io.fotoapparat), which no registry serves. A camera is a device: this plain
// stand-in has one back lens with fixed zoom and no torch, and takes a plain grey photo as a JPEG file.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The layer over the preview that takes tap-to-focus; the stand-in camera focuses by itself. */
class FocusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
