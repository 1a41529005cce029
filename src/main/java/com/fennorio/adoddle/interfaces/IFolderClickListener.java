package com.fennorio.adoddle.interfaces;

import android.view.View;
import android.widget.ImageView;

/**
 * One handler gets the clicked view, its row position and the row's ImageView.
 */
public interface IFolderClickListener {
    /*** Click listener operation performed on Foldertree for get info,Add,Move*/
    void onClick(View view, int position, ImageView imageView);
}
