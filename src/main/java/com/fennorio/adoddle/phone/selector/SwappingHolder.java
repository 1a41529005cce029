package com.fennorio.adoddle.phone.selector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of a list whose selection a MultiSelector holds.
 */
public class SwappingHolder extends RecyclerView.ViewHolder {

    protected final MultiSelector multiSelector;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        this.multiSelector = multiSelector;
    }
}
