/*
 * Compound view: a horizontal LinearLayout built from custom_progress_bar, holding a ProgressBar
 * and a percentage label. Each setProgress overload updates both the bar and the label. The label
 * is capped at "100%", while the bar gets the raw value. The styled attributes are obtained and
 * recycled without any being read.
 */
package com.fennorio.adoddle.views

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.fennorio.adoddle.R

class CustomProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Passing true attaches the inflated children straight to this layout.
        LayoutInflater.from(context).inflate(R.layout.custom_progress_bar, this, true)
        orientation = HORIZONTAL

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.custom_progressbar,
                0, 0
            )
            typedArray.recycle()
        }
    }

    fun setProgress(value: Int) {
        findViewById<ProgressBar>(R.id.progressBar)?.progress = value
        // Label capping: 42 shows "42%", while 150 shows "100%" and the raw 150 still goes to the
        // bar.
        if (value >= 100) {
            findViewById<TextView>(R.id.tvProgress)?.text = "100%"
        } else {
            findViewById<TextView>(R.id.tvProgress)?.text = "$value%"
        }
    }

    /*It helps to set the progress bar with or without animation as per given param */
    fun setProgress(value: Int, isAnimated: Boolean) {
        if (isAnimated) {
            // The label jumps to the final value at once while the bar animates toward it.
            animProgress(value)
        } else {
            findViewById<ProgressBar>(R.id.progressBar)?.progress = value
        }
        if (value >= 100) {
            findViewById<TextView>(R.id.tvProgress)?.text = "100%"
        } else {
            findViewById<TextView>(R.id.tvProgress)?.text = "$value%"
        }
    }

    /*It helps to set the progress bar with color as per given param */
    fun setProgress(value: Int, color: Int) {
        // The tint applies to the bar only; the call then goes to the one-argument overload, so
        // this path never animates.
        findViewById<ProgressBar>(R.id.progressBar)?.progressTintList = ColorStateList.valueOf(color)
        this.setProgress(value)
    }

    private fun animProgress(value: Int) {
        // The animation always runs from 0, not from the current progress, and drives the bar's
        // "progress" setter over 3 seconds, slowing near the end.
        ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.progressBar),
            "progress", 0, value
        ).apply {
            duration = 3000
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
