package com.drasanex.lib.listener;

import com.drasanex.lib.SocialPerson;

/*
 * Stand-in for the drasanex social library's OnRequestSocialPersonCompleteListener
 * (the maker's library is not served): told the signed-in person.
 */
public interface OnRequestSocialPersonCompleteListener extends SocialNetworkListener {
    void onRequestSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson);
}
