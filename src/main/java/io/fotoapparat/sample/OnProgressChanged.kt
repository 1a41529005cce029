/*
 * Gives SeekBar listeners empty start and stop tracking callbacks, leaving only onProgressChanged
 * to implement.
 */
package io.fotoapparat.sample

import android.widget.SeekBar

internal abstract class OnProgressChanged : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
