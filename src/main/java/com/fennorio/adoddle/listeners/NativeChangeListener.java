/*
 * Gives callers a Context, an Activity and a ProgressBar for a request, and receives change
 * results as a message plus a ResponseVO.
 */
package com.fennorio.adoddle.listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;

public interface NativeChangeListener {
    Context getContext();

    Activity getActivity();

    ProgressBar showProgressBar(RequestVO request);

    void updateChange(String message, ResponseVO response);

}
