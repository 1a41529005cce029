package com.fennorio.adoddle.cordova.plugin;

import android.app.Activity;

import com.fennorio.adoddle.cordova.CordovaInterfaceForField;

import org.apache.cordova.AllowListPlugin;

/**
 * The allow-list plugin that the web view screens register under "whiteList" before they init a
 * Cordova web view. It answers Cordova's navigation, request and external-link questions from the
 * allow-navigation, access and allow-intent entries of res/xml/config.xml; Cordova's own
 * AllowListPlugin does the matching.
 */
public class AllowlistPlugin extends AllowListPlugin {

    /**
     * Cordova's PluginManager makes the registered plugin by reflection with this constructor.
     */
    public AllowlistPlugin() {
    }

    /**
     * Reads config.xml from the activity, and carries that activity's Cordova host in cordova,
     * which a caller may hand to CordovaWebViewImpl.init.
     */
    public AllowlistPlugin(Activity activity) {
        super(activity);
        cordova = new CordovaInterfaceForField(activity);
    }
}
