/*
 * Single-method callback interface for a text-markup creation event.
 */
package com.fennorio.adoddle.hps;

public interface CustomEventListener {
    void onCreateTextMarkupEvent();
}
