package com.fennorio.adoddle.listeners;

import android.view.View;

public interface IChatListener {
    /**
     * Project items and channel items pass the row position with the row data.
     */
    void onProjectItemClick(View view, int position, Object dataObject);

    void onChannelItemClick(int position, Object object);
}
