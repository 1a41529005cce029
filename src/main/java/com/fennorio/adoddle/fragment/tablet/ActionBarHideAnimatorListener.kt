/*
 * Animator listener for a hide animation: when it ends, it takes the action bar out of layout with
 * GONE and switches the fragment's ivMaximize image to the minimize drawable.
 */
package com.fennorio.adoddle.fragment.tablet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.fennorio.adoddle.R

class ActionBarHideAnimatorListener(private val actionBar: View?, private val fragment: TabletSnaggingFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        actionBar?.visibility = View.GONE
        // requireView throws if the fragment has no view when the animation ends; a missing
        // ivMaximize is skipped.
        val ivMaximize = fragment.requireView().findViewById<AppCompatImageView>(R.id.ivMaximize)
        ivMaximize?.setImageResource(R.drawable.minimize)
    }
}
