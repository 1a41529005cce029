// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. A chart is a
// renderer: this stand-in keeps the data, axes and settings that the code gives it and draws nothing.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Runs a chart's build-up animation: the chart is redrawn on each frame for the duration. */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;

    public ChartAnimator(Runnable onUpdate) {
        mListener = animation -> onUpdate.run();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(mListener);
        animator.start();
    }
}
