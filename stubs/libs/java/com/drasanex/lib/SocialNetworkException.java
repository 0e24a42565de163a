package com.drasanex.lib;

/*
 * Stand-in for the drasanex social library's SocialNetworkException (the maker's library is not
 * served): unchecked; a network throws it when a request of the same kind is already running.
 */
public class SocialNetworkException extends RuntimeException {
    public SocialNetworkException(String message) {
        super(message);
    }
}
