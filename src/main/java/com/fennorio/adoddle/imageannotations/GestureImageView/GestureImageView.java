/*
 * Keeps one Matrix as the image's transform and a zoom factor relative to the fitted size. Each
 * touch goes to two detectors: the scale detector multiplies zoom and scales the matrix about the
 * pinch focus, while the gesture detector translates the matrix on drags and refits on double tap.
 * After each pinch or drag, applyMatrix shifts the matrix so the image stays centred or covers the
 * view. fit resets both the matrix and zoom whenever the drawable or the view size changes.
 */
package com.fennorio.adoddle.imageannotations.GestureImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An attachment image the user zooms and pans: it starts fitted to the view, pinching zooms
 * (between the fitted size and four times it), dragging pans a zoomed image, and a double tap
 * fits it again.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Scale relative to the fitted size: 1 means fitted, and onScale keeps it between 1 and
     * MAX_ZOOM.
     */
    private float zoom = 1f;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so zoom stays within 1..MAX_ZOOM. At zoom 3, a pinch factor of
                // 2 becomes 4/3, giving zoom 4; at zoom 1, a factor of 0.5 becomes 1, so the image
                // never shrinks below fitted.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distance as previous minus current position, hence the
                // negation so the image follows the finger; while fitted, applyMatrix recentres
                // it, so a drag moves nothing.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fit();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            // a zoomed image keeps the drag from the pager around it
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the later events of the gesture coming, which both detectors need.
        return true;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout the view has no size; onSizeChanged calls fit again once it has one.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        zoom = 1f;
        // CENTER keeps the aspect ratio: a 2000×1000 image in a 1000×1000 view is scaled by 0.5 to
        // 1000×500 and placed 250 px from the top.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** Keeps the image over the view: centred while smaller than it, edge to edge when larger. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        // When wider than the view, the shift closes any gap: a left edge at 30 gives dx −30, and
        // a right edge 20 px short of the view's width gives dx +20.
        float dx = image.width() <= getWidth() ? (getWidth() - image.width()) / 2 - image.left
                : Math.min(0, -image.left) + Math.max(0, getWidth() - image.right);
        float dy = image.height() <= getHeight() ? (getHeight() - image.height()) / 2 - image.top
                : Math.min(0, -image.top) + Math.max(0, getHeight() - image.bottom);
        // Posted, so the correction applies after the scale or translation just made.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
