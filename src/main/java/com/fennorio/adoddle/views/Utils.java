/*
 * Converts dp and sp sizes to pixels using the display metrics of the given resources.
 */
package com.fennorio.adoddle.views;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel when the caller casts to int. For example, 10 dp at
        // density 1.5 gives 15.5, which casts to 15.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, and no rounding offset is added.
        return sp * scale;
    }
}
