/*
 * Opens or closes a SlidingPaneLayout on horizontal swipes of at least 50 pixels, measured between
 * touch down and touch up. It also closes an open pane on any touch the layout itself receives.
 * Only startX and endX take part; both are reset to zero after a swipe acts.
 */
package com.fennorio.adoddle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.fennorio.adoddle.R;

public class SlidingPaneLayoutView extends SlidingPaneLayout {

    float startX = 0;
    float startY;
    float endX;
    float endY;

    public SlidingPaneLayoutView(Context context) {
        super(context);
    }

    public SlidingPaneLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // While the layout is disabled, every touch is intercepted, so child views receive none.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                // Opening needs a rightward swipe that starts inside the menu width. For example,
                // down at 20 and up at 90 gives 70, and the event is not consumed. A leftward
                // swipe of 50 or more closes an open pane and intercepts the gesture.
                if (endX - startX >= 50 && startX < getResources().getDimension(R.dimen.activity_dashboard_left_menu_visible_width)) {
                    if (!isOpen()) {
                        openPane();
                        startX = endX = 0;
                    }
                } else if (startX - endX >= 50 && isOpen()) {
                    closePane();
                    startX = endX = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class's touch handling is never called, so the pane cannot be dragged here; a
        // touch can only close it.
        if (isOpen()) {
            closePane();
        }
        return false;
    }
}
