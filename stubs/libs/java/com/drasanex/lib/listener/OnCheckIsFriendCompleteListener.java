package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's OnCheckIsFriendCompleteListener
 * (the maker's library is not served): told whether a person is a friend.
 */
public interface OnCheckIsFriendCompleteListener extends SocialNetworkListener {
    void onCheckIsFriendComplete(int socialNetworkID, String requestID, boolean isFriend);
}
