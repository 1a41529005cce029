/*
 * Draws a narrow vertical strip at the left edge of each visible child of a RecyclerView, over the
 * children. Each strip runs the list's full height between its top and bottom padding. Because the
 * bounds are set explicitly, the drawable's own size is ignored.
 */
package com.fennorio.adoddle.phone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public VerticalDividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider_shape);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts at the child's left edge plus its left margin. For example, a child
            // at x=100 with a 6 px margin gets a strip from 106 to 110.
            int left = child.getLeft() + params.leftMargin;
            // Fixed divider width of 4 pixels
            int right = left + 4;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
