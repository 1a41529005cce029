/*
 * Draws a circle in one colour with white text centred on it. The Builder only collects two flags,
 * bold and upper case, and buildRound applies them once at construction. draw sizes both the
 * circle and the text from the current bounds on every call.
 */
package com.fennorio.adoddle.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * A filled circle in a colour with a short text (a user's initials) in its middle, for the picture
 * of someone who has none: TextDrawable.builder().beginConfig().bold().toUpperCase().endConfig()
 * .buildRound(text, color).
 */
public class TextDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int color) {
        // The upper-case conversion uses the default locale and happens once, so the text is fixed
        // for this drawable's life.
        this.text = builder.toUpperCase ? text.toUpperCase(Locale.getDefault()) : text;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The radius is half the shorter side, so an 80x60 bounds gives radius 30 and a text size
        // of 24.
        float radius = Math.min(r.width(), r.height()) / 2f;
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, circlePaint);
        // The text size is set here rather than in the constructor so that it follows the bounds
        // whenever they change.
        textPaint.setTextSize(radius * 0.8f);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred on the circle's middle.
        canvas.drawText(text, r.exactCenterX(),
                r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is applied to the circle paint only, so the text keeps its white colour.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Both flags start false; beginConfig and endConfig return the same builder and set nothing,
     * so they only serve to chain calls.
     */
    public static class Builder {
        private boolean bold;
        private boolean toUpperCase;

        public Builder beginConfig() {
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            // A null text becomes an empty string, which draws the circle with no letters.
            return new TextDrawable(this, text == null ? "" : text, color);
        }
    }
}
