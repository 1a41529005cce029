/*
 * Draws a filled triangle whose tip points in the chosen direction. Each time the bounds change,
 * onBoundsChange rebuilds the path to fit the new rectangle, and draw only fills that cached path
 * with the colour's paint.
 */
package com.fennorio.adoddle.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The little triangle of a tooltip that points at what the tooltip tells of, filled in a colour;
 * direction is LEFT, TOP, RIGHT or BOTTOM, the way the tip points.
 */
public class ArrowDrawable extends Drawable {

    /**
     * Any other direction value is drawn the way BOTTOM is, through the default branch.
     */
    public static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int direction;
    private final Path path = new Path();

    public ArrowDrawable(int color, int direction) {
        paint.setColor(color);
        this.direction = direction;
    }

    @Override
    protected void onBoundsChange(Rect b) {
        // Without the reset, the old triangle would stay in the path next to the new one.
        path.reset();
        switch (direction) {
            case LEFT:
                // The base runs along the right edge and the tip sits at the left middle; bounds
                // 0,0,20,10 give the points (20,0), (0,5) and (20,10).
                path.moveTo(b.right, b.top);
                path.lineTo(b.left, b.exactCenterY());
                path.lineTo(b.right, b.bottom);
                break;
            case TOP:
                path.moveTo(b.left, b.bottom);
                path.lineTo(b.exactCenterX(), b.top);
                path.lineTo(b.right, b.bottom);
                break;
            case RIGHT:
                path.moveTo(b.left, b.top);
                path.lineTo(b.right, b.exactCenterY());
                path.lineTo(b.left, b.bottom);
                break;
            // Covers BOTTOM and every unknown value: the base runs along the top edge and the tip
            // sits at the bottom middle.
            default:
                path.moveTo(b.left, b.top);
                path.lineTo(b.exactCenterX(), b.bottom);
                path.lineTo(b.right, b.top);
                break;
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the triangle leaves the corners of its bounds empty.
        return PixelFormat.TRANSLUCENT;
    }
}
