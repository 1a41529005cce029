/*
 * Builds its content in onCreate as a four-column GridLayout of square swatches, one per entry of
 * COLORS, so the twelve colours fill three rows. The swatch whose colour equals the constructor's
 * colour gets a thicker border. The listener field is read at each tap, so it may be set any time
 * before one; with no listener, a tap only closes the dialog.
 */
package com.fennorio.adoddle.imageannotations.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Picks an annotation colour: a grid of swatches, the current colour outlined; a tap on a swatch
 * reports its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50, Color.CYAN,
            Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548, Color.WHITE, Color.GRAY, Color.BLACK};

    private final int initialColor;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        this.initialColor = initialColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Sizes are dp converted to pixels: at density 2, a swatch is 96 px with 12 px margins.
        int side = (int) (48 * density);
        int margin = (int) (6 * density);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // Only an exact ARGB match gets the 4 dp border; an initial colour outside the list
            // outlines no swatch more thickly.
            shape.setStroke((int) (color == initialColor ? 4 * density : density), Color.DKGRAY);
            swatch.setBackground(shape);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            // Each iteration captures its own color, so every swatch reports its own colour.
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.colorChanged(color);
                }
                dismiss();
            });
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
