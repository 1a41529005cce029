/*
 * Drives the layout's height by hand. expand and collapse check the two flags, tell the listener a
 * change is coming, and pass a target height to animateHeight, whose animator writes each frame's
 * value into the layout params. The flags animating and expanded are shared by all three methods.
 * expanded flips only when an animation ends, so toggle acts on the state the last finished
 * animation left.
 */
package com.fennorio.adoddle.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that opens to its content's height and closes to nothing, animating its height
 * (the navigation drawer's sections). It starts open. A call while it is animating is ignored, so
 * a close that a sibling section sends during an opening does not undo it.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    /**
     * Milliseconds that each open or close animation runs.
     */
    private static final long DURATION = 300;
    private ExpandableLayoutListener listener;
    private boolean expanded = true;
    private boolean animating;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (animating || expanded) {
            return;
        }
        if (listener != null) {
            listener.onPreOpen();
        }
        View parent = (View) getParent();
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getWidth();
        // Measures the content at the parent's width, or at its own width when the parent has none
        // yet, with no height limit. This makes getMeasuredHeight give the full content height
        // even while the layout sits at 0. A width of 0 falls back to UNSPECIFIED.
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(getMeasuredHeight(), true);
    }

    public void collapse() {
        if (animating || !expanded) {
            return;
        }
        if (listener != null) {
            listener.onPreClose();
        }
        animateHeight(0, false);
    }

    private void animateHeight(int to, final boolean open) {
        animating = true;
        // Starts from the current height, so opening from 0 to a measured 240 px runs 0 to 240
        // over the 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(), to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            // Each frame sets a fixed pixel height, and requestLayout makes the parent lay out
            // again at it.
            getLayoutParams().height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flags before the callbacks lets a listener's onOpened or onClosed
                // start the next expand or collapse.
                animating = false;
                expanded = open;
                // an open section follows its content again (the sub-items list may grow)
                getLayoutParams().height = open ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }
}
