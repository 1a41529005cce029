package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.ResponseVO;

import java.util.HashMap;

/**
 * An interface to receive connection response from asynchronous tasks.
 */
public interface AuthenticatingWebViewCallbackMethods {
    void displayLoginDetails(String result, ResponseVO responseVO);

    /**
     * Receives response headers as a name-to-value map.
     */
    void displayResults(HashMap<String, String> headers);

    void startProgressDialog();

    void stopProgressDialog();

    /**
     * Login continues with the given SAML response and issuer URL.
     */
    void loginUsingSAMLResponse(String samlResponse, String samlIssuerUrl);
}
