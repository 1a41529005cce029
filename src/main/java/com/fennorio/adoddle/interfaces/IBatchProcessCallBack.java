package com.fennorio.adoddle.interfaces;

/* Interface for Callback from the Dialog after performing the batch of actions */
public interface IBatchProcessCallBack {
    /* Callback any activity where this interface is implemented after all actions performed successfully */
    void onProceedSuccessFully();

    /**
     * Cancel and confirm are click callbacks, separate from the success callback sent after all
     * actions run.
     */
    void onCancelClick();

    void onConfirmClick();
}
