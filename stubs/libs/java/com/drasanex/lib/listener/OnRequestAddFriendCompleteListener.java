package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's OnRequestAddFriendCompleteListener
 * (the maker's library is not served): told once a friend request is sent.
 */
public interface OnRequestAddFriendCompleteListener extends SocialNetworkListener {
    void onRequestAddFriendComplete(int socialNetworkID, String requestID);
}
