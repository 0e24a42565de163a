package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.WebViewFragment;

/**
 * Description page of a sponsor's details: the profile, then links to its web site, e-mail and phone.
 */
public class SponsorDescriptionFragment extends WebViewFragment {

    public static SponsorDescriptionFragment newInstance(String profile, String website, String email, String phone) {
        SponsorDescriptionFragment fragment = new SponsorDescriptionFragment();
        fragment.setArguments(descriptionArgs(profile, website, email, phone));
        return fragment;
    }
}
