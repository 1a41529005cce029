package com.fennorio.adoddle.models.error;

/**
 * An error answer from the server: the message to show.
 */
public class ErrorVO {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
