/*
 * Supplies a progress bar for the left or right pane of a request.
 */
package com.fennorio.adoddle.interfaces;

import android.widget.ProgressBar;

import com.fennorio.adoddle.models.RequestVO;

public interface IDoublePane {
    ProgressBar showLeftProgressBar(RequestVO requestVO);

    ProgressBar showRightProgressBar(RequestVO requestVO);
}
