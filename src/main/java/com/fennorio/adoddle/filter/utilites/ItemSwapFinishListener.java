/*
 * Single no-argument callback signalling that an item swap has finished.
 */
package com.fennorio.adoddle.filter.utilites;

public interface ItemSwapFinishListener
{
    public void onSwapCompletionListener();
}
