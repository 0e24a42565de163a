package io.keen.client.android.exceptions;

/*
 * Stand-in for Keen IO's KeenException (the Keen Android client is not served): KeenClient throws
 * it for an event it can not take.
 */
public class KeenException extends Exception {
    public KeenException(String message) {
        super(message);
    }
}
