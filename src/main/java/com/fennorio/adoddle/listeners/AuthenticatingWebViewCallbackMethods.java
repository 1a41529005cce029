package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.ResponseVO;

import java.util.HashMap;

/**
 * An interface to receive connection response from asynchronous tasks.
 */
public interface AuthenticatingWebViewCallbackMethods {
    void displayLoginDetails(String result, ResponseVO methodName);

    /**
     * Receives response headers as a name-to-value map.
     */
    void displayResults(HashMap<String, String> headers);

    void startProgressDialog();

    void stopProgressDialog();

    /**
     * Login continues with the given SAML namespace and URL.
     */
    void loginUsingSAMLResponse(String samlNameSpace, String samlURL);
}
