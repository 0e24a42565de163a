package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's OnLoginCompleteListener
 * (the maker's library is not served): told the id of the network once its login has succeeded.
 */
public interface OnLoginCompleteListener extends SocialNetworkListener {
    void onLoginSuccess(int socialNetworkID);
}
