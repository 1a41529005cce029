package com.fennorio.adoddle.cordova.webviewclient;

/**
 * Holds the callback of the form screens that host a form web view.
 */
public class FormViewClient {

    public interface OnFormActionsListener {
        /** A form was created in the web view. */
        void onFormCreated();
    }
}
