package com.fennorio.adoddle.listeners;

import android.view.View;

public interface IChatListener {
    /**
     * Project items pass a string resource id with the row data; channel items pass a position.
     */
    void onProjectItemClick(View view, int prpojectItemStringResourceId, Object dataObject);

    void onChannelItemClick(int position, Object object);
}
