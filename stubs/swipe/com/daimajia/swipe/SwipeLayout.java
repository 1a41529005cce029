// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no registry serves: a list
// row whose surface (its last child) slides sideways to reveal the action views under it (the other
// children, or the ones given to addDrag), with the listener calls the rows use.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * DragEdge here has only Left and Right, unlike the library, which also has Top and Bottom edges;
 * this stub never drags vertically.
 */
public class SwipeLayout extends FrameLayout {

    /** The side of the row whose action view a swipe reveals. */
    public enum DragEdge { Left, Right }

    /** LayDown: the action view stays in place under the surface; PullOut: it slides in with it. */
    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean leftSwipeEnabled = true;
    private DragEdge currentEdge;
    private float offset;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addDrag(DragEdge dragEdge, View child) {
        if (child != null) {
            dragEdges.put(dragEdge, child);
            requestLayout();
        }
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    /** The view that covers the row's actions: the last child; without children, the layout itself. */
    public View getSurfaceView() {
        // With no children this stub returns the layout itself, where the library gives null.
        return getChildCount() == 0 ? this : getChildAt(getChildCount() - 1);
    }

    public void close(boolean smooth) {
        moveTo(0f, smooth);
    }

    private Map<DragEdge, View> edges() {
        // without addDrag, the first child under the surface is revealed from the right edge
        if (dragEdges.isEmpty() && getChildCount() > 1) {
            dragEdges.put(DragEdge.Right, getChildAt(0));
        }
        return dragEdges;
    }

    private float revealWidth(DragEdge edge) {
        View view = edge == null ? null : edges().get(edge);
        return view == null ? 0f : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> entry : edges().entrySet()) {
            View view = entry.getValue();
            int width = view.getMeasuredWidth();
            int x = entry.getKey() == DragEdge.Right ? getWidth() - getPaddingRight() - width : getPaddingLeft();
            view.layout(x, view.getTop(), x + width, view.getBottom());
        }
        applyOffset();
    }

    private void applyOffset() {
        if (getChildCount() == 0) {
            return;
        }
        View surface = getSurfaceView();
        // This stub moves the surface by translation, so its getLeft stays fixed, unlike the
        // library, which moves the view's layout position while dragging; that is why onUpdate
        // below adds the offset to getLeft itself.
        surface.setTranslationX(offset);
        for (Map.Entry<DragEdge, View> entry : edges().entrySet()) {
            View view = entry.getValue();
            if (view == surface) {
                continue;
            }
            boolean shown = entry.getKey() == currentEdge && offset != 0f;
            view.setVisibility(shown ? VISIBLE : INVISIBLE);
            float width = view.getWidth();
            if (showMode == ShowMode.PullOut) {
                view.setTranslationX(entry.getKey() == DragEdge.Right ? width + offset : offset - width);
            } else {
                view.setTranslationX(0f);
            }
        }
    }

    /** Sets the surface's offset and tells the listeners where the row is between closed and open. */
    private void setOffset(float newOffset) {
        float full = revealWidth(currentEdge);
        float old = offset;
        offset = newOffset;
        if (newOffset == 0f) {
            currentEdge = null;
        }
        applyOffset();
        if (old == newOffset) {
            return;
        }
        View surface = getSurfaceView();
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (old == 0f) {
                listener.onStartOpen(this);
            } else if (Math.abs(old) == full) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, surface.getLeft() + (int) newOffset, surface.getTop());
            if (newOffset == 0f) {
                listener.onClose(this);
            } else if (Math.abs(newOffset) == full) {
                listener.onOpen(this);
            }
        }
    }

    private void moveTo(float target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        if (!smooth || offset == target) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    drag(startOffset + dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startOffset = offset;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        trackVelocity(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    private void drag(float wanted) {
        if (offset == 0f) {
            // a swipe to the left pulls the surface off the right edge's action, and vice versa
            DragEdge edge = wanted < 0 ? DragEdge.Right : DragEdge.Left;
            if (!edges().containsKey(edge) || (edge == DragEdge.Left && !leftSwipeEnabled)) {
                return;
            }
            currentEdge = edge;
        }
        float full = revealWidth(currentEdge);
        float clamped = currentEdge == DragEdge.Right
                ? Math.max(-full, Math.min(0f, wanted))
                : Math.min(full, Math.max(0f, wanted));
        setOffset(clamped);
    }

    private void release() {
        float xvel = 0f;
        float yvel = 0f;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (!dragging) {
            return;
        }
        dragging = false;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onHandRelease(this, xvel, yvel);
        }
        float full = revealWidth(currentEdge);
        // This stub opens the row only when it is past half the action view's width, and it
        // ignores the release velocity, unlike the library, which also opens or closes on a fast
        // enough fling.
        boolean open = full > 0f && Math.abs(offset) > full / 2f;
        moveTo(open ? (currentEdge == DragEdge.Right ? -full : full) : 0f, true);
    }
}
