/*
 * Taps are found by a GestureDetector that onInterceptTouchEvent feeds. Only the event that
 * finishes a single tap makes the detector return true, and that event fires onClick and then, if
 * its position falls inside dataList, onListItemClicked. Long presses come from the detector's own
 * callback at the press point. The listener never claims a touch, so scrolling and the rows' own
 * views keep working.
 */
package com.fennorio.adoddle.phone.listeners;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;

import java.util.ArrayList;

/**
 * Turns taps on the rows of a RecyclerView into the listener's calls: a tap gives onClick and then
 * onListItemClicked with the row's item from the data list, a long press gives onLongClick.
 * setDataList swaps the list when the screen loads new rows.
 */
public class ListRecyclerTouchListener<T> implements RecyclerView.OnItemTouchListener {

    private final IListRecyclerClickListener<T> listener;
    private final GestureDetector gestureDetector;
    /**
     * Replaced by setDataList; with null only onClick fires.
     */
    private ArrayList<T> dataList;

    public ListRecyclerTouchListener(Activity activity, final RecyclerView recyclerView,
                                     IListRecyclerClickListener<T> listener, ArrayList<T> dataList) {
        this.listener = listener;
        this.dataList = dataList;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Returning true makes the detector report the up event of a single tap, the one
                // event treated as a click; its other callbacks return false.
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                // The row under the press point; its position may be RecyclerView.NO_POSITION
                // while the row is being removed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ListRecyclerTouchListener.this.listener != null) {
                    ListRecyclerTouchListener.this.listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    public void setDataList(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Touches outside any row never reach the detector.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            listener.onClick(child, position);
            // A position of -1 or past the list's end skips the item callback.
            if (dataList != null && position >= 0 && position < dataList.size()) {
                listener.onListItemClicked(dataList.get(position), position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
