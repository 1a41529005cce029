package com.fennorio.adoddle.interfaces;

/**
 * backKey Listener interface for every fragment
 */
public interface IBackListener {
    /**
     * Implemented by each fragment so it handles the back or move-up action itself.
     */
    void onMoveUpClicked();
}
