package com.fennorio.adoddle.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download progress ring of an attachment row: SyncDonutProgress's ring and icon, with the
 * progress counted out of setMax (100 unless set).
 */
public class DonutProgress extends SyncDonutProgress {

    private int max = 100;

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        setProgress(max > 0 ? 100f * progress / max : 0f);
    }
}
