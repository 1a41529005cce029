/*
 * Extension helpers that wrap Android listener setters, so callers can pass lambdas for check
 * changes, clicks and seek bar progress.
 */
package io.fotoapparat.sample

import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat

internal fun SwitchCompat.onCheckedChanged(function: (buttonView: CompoundButton, Boolean) -> Unit) {
    this.setOnCheckedChangeListener { compoundButton, b ->
        function(compoundButton, b)
    }
}

internal fun View.onClick(function: () -> Unit) {
    setOnClickListener { function() }
}

fun SeekBar.onProgressChanged(zoomUpdated: () -> Unit) {
    setOnSeekBarChangeListener(object : OnProgressChanged() {
        // Called on every progress change, whether or not the user made it; progress and fromUser
        // are dropped.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
           zoomUpdated()
        }
    })
}
