/*
 * Draws a horizontal divider under each visible child of a RecyclerView using the
 * task_divider_shape drawable. It draws in onDrawOver, after the children, so the divider lies on
 * top of them. Each divider spans the list's width inside its left and right padding.
 */
package com.fennorio.adoddle.phone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.task_divider_shape);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider begins just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height. For example, a child ending at 200 with an 8 px margin
            // and a 2 px drawable gets bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
            // Draw the divider below each child.
        }
    }
}
