/*
 * Pairs an identifier string with a raw HashMap payload, so the payload's keys and values carry no
 * type checks.
 */
package com.fennorio.adoddle.models;

import java.util.HashMap;

public class ChatSocketRequest {


    private String identifier;

    private HashMap payload;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public HashMap getPayload() {
        return payload;
    }

    public void setPayload(HashMap payload) {
        this.payload = payload;
    }



}
