package com.brivivel.android.app.model.exceptions;

/**
 * An error that carries a message fit to show the user as is.
 */
public class ExplainedException extends RuntimeException {
    public ExplainedException(String userMessage) {
        super(userMessage);
    }

    public ExplainedException(String userMessage, Throwable cause) {
        super(userMessage, cause);
    }

    public String getUserMessage() {
        return getMessage();
    }
}
