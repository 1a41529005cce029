/*
 * Animator listener for a show animation: it makes the action bar visible as the animation starts
 * so the motion can be seen, then sets it visible again at the end and switches ivMaximize to the
 * maximize drawable.
 */
package com.fennorio.adoddle.fragment.tablet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.fennorio.adoddle.R

class ActionBarShowAnimatorListener(private val actionBar: View?, private val fragment: TabletSnaggingFragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        actionBar?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Unlike the start callback, this requires a non-null actionBar, because the !! throws
        // when it is null.
        actionBar!!.visibility = View.VISIBLE
        val ivMaximize = fragment.requireView().findViewById<AppCompatImageView>(R.id.ivMaximize)
        ivMaximize?.setImageResource(R.drawable.maximize)
    }
}
