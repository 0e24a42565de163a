package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's SocialNetworkListener
 * (the maker's library is not served): the error half that every request listener shares.
 * requestID names the kind of request, e.g. "login"; data is null here.
 */
public interface SocialNetworkListener {
    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
