package com.fennorio.adoddle.customviews;

/**
 * The steps of an ExpandableRelativeLayout opening or closing, in the order they come: onPreOpen
 * or onPreClose, onAnimationStart, onAnimationEnd, then onOpened or onClosed.
 */
public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
