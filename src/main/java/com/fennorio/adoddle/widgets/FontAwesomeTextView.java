/*
 * Shows text in the FontAwesome icon font loaded from assets/fonts/fontawesome-webfont.ttf; each
 * constructor applies it right after its super call.
 */
package com.fennorio.adoddle.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontAwesomeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public FontAwesomeTextView(Context context) {
        super(context);
        setCustomTypeFace(context);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomTypeFace(context);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomTypeFace(context);
    }

    /**
     * Typeface.createFromAsset loads a new Typeface for every view constructed, and throws if the
     * asset is missing.
     */
    private void setCustomTypeFace(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        setTypeface(tf);
    }
}
