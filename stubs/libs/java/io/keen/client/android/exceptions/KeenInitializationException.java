package io.keen.client.android.exceptions;

/*
 * Stand-in for Keen IO's KeenInitializationException (the Keen Android client is not served):
 * KeenClient.initialize throws it when the project id or write key is missing.
 */
public class KeenInitializationException extends KeenException {
    public KeenInitializationException(String message) {
        super(message);
    }
}
