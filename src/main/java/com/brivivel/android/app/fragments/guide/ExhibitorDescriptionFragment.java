package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.WebViewFragment;

/**
 * Description page of a exhibitor's details: the profile, then links to its web site, e-mail and phone.
 */
public class ExhibitorDescriptionFragment extends WebViewFragment {

    public static ExhibitorDescriptionFragment newInstance(String profile, String website, String email, String phone) {
        ExhibitorDescriptionFragment fragment = new ExhibitorDescriptionFragment();
        fragment.setArguments(descriptionArgs(profile, website, email, phone));
        return fragment;
    }
}
