/*
 * Row callbacks for a list: tap and long press by view and position, or the clicked item of type
 * T.
 */
package com.fennorio.adoddle.phone.interfaces;

import android.view.View;

public interface IListRecyclerClickListener<T> {
    void onClick(View view, int position);

    void onLongClick(View view, int position);

    void onListItemClicked(T object, int position);

}
