// Stand-in for the loading button (com.github.leandroborgesferreira.loadingbutton), which no
// registry serves: a button that, while its work runs, is disabled and shows a spinning indicator
// beside its text, and goes back to a plain button after.
package com.github.leandroborgesferreira.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class CircularProgressButton extends AppCompatButton {

    private CircularProgressDrawable mProgress;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the button as loading: disabled, with a spinning indicator. */
    public void startAnimation() {
        if (mProgress == null) {
            mProgress = new CircularProgressDrawable(getContext());
            mProgress.setStyle(CircularProgressDrawable.DEFAULT);
            mProgress.setColorSchemeColors(getCurrentTextColor());
            int size = (int) (getTextSize() * 1.5f);
            mProgress.setBounds(0, 0, size, size);
        }
        setEnabled(false);
        setCompoundDrawables(null, null, mProgress, null);
        mProgress.start();
    }

    /** Ends the loading state: the indicator goes and the button is enabled again. */
    public void revertAnimation() {
        if (mProgress != null) {
            mProgress.stop();
        }
        setCompoundDrawables(null, null, null, null);
        setEnabled(true);
    }
}
