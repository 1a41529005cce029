/*
 * Gives every RecyclerView item the same space, in pixels, on its left, right and bottom, and adds
 * top space only at layout position 0, so each gap between neighbouring items is one space, not
 * two.
 */
package com.fennorio.adoddle.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EqualSpacingDevider extends RecyclerView.ItemDecoration {

    private int space;

    public EqualSpacingDevider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
