package com.brivivel.android.app.model.exceptions;

/**
 * An error that carries a message fit to show the user as is.
 */
public class ExplainedException extends RuntimeException {
    private final String mUserMessage;

    public ExplainedException(String userMessage) {
        super(userMessage);
        mUserMessage = userMessage;
    }

    public ExplainedException(String userMessage, Throwable cause) {
        super(userMessage, cause);
        mUserMessage = userMessage;
    }

    public String getUserMessage() {
        return mUserMessage;
    }
}
