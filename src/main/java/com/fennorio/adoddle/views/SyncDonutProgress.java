/*
 * Draws a progress ring with either an icon or a percentage in its middle. setProgress clamps the
 * value to 0..100 and redraws. onDraw first draws a full light grey ring, then a blue arc sweeping
 * clockwise from the top for the progress. An icon, when one is set, replaces the percentage text.
 */
package com.fennorio.adoddle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The sync progress ring of a location or form type row: a ring filled to progress out of 100,
 * with an icon in the middle (setAttributeResourceId) and, when showText is on, the percentage.
 */
public class SyncDonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;
    private static final int MAX = 100;
    private boolean showText = true;
    private Drawable icon;

    public SyncDonutProgress(Context context) {
        this(context, null);
    }

    public SyncDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp, so with density 2 it is 8 pixels wide.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0, so the arc never
        // sweeps past a full circle.
        this.progress = Math.max(0f, Math.min(progress, MAX));
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    /** The icon drawn in the middle of the ring. */
    public void setAttributeResourceId(int drawableRes) {
        // Resource id 0 clears the icon, which lets the percentage text show again.
        icon = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by half the stroke so the stroke stays inside the view; an 8px stroke
        // on a 100px view gives the rectangle 4..96.
        float inset = ringPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(33, 150, 243));
        // Starts at -90 degrees, which is 12 o'clock; progress 25 sweeps 90 degrees clockwise to 3
        // o'clock.
        canvas.drawArc(ring, -90, 360 * progress / MAX, false, ringPaint);
        if (icon != null) {
            // The icon is a square half the shorter side, centred; a 100x80 view gives side 40,
            // left 30, top 20.
            int side = Math.min(getWidth(), getHeight()) / 2;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            icon.setBounds(left, top, left + side, top + side);
            icon.draw(canvas);
        } else if (showText) {
            // The percentage is truncated, so 99.9 shows "99%". The baseline shift centres the
            // glyphs vertically on the middle.
            canvas.drawText((int) (100 * progress / MAX) + "%", getWidth() / 2f,
                    getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
