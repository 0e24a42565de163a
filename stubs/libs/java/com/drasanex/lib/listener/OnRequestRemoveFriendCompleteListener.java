package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's OnRequestRemoveFriendCompleteListener
 * (the maker's library is not served): told once a friend is removed.
 */
public interface OnRequestRemoveFriendCompleteListener extends SocialNetworkListener {
    void onRequestRemoveFriendComplete(int socialNetworkID, String requestID);
}
