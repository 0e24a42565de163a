package com.drasanex.lib.listener;

/*
 * Stand-in for the drasanex social library's OnPostingCompleteListener
 * (the maker's library is not served): told once a message or photo is posted.
 */
public interface OnPostingCompleteListener extends SocialNetworkListener {
    void onPostSuccessfully(int socialNetworkID);
}
