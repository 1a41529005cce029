package com.fennorio.adoddle.phone.listeners;

/**
 * Tells the phone's model host to switch between its list layer and its viewer layer.
 */
public interface IModelLayerNavigationListener {
    void onLayerChanged(int layerFrom, int layerTo);
}
