package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.WebViewFragment;

/**
 * Description page of a speaker's details: the description, then links to e-mail and phone.
 */
public class SpeakerDescriptionFragment extends WebViewFragment {

    public static SpeakerDescriptionFragment newInstance(String description, String email, String phone) {
        SpeakerDescriptionFragment fragment = new SpeakerDescriptionFragment();
        fragment.setArguments(descriptionArgs(description, null, email, phone));
        return fragment;
    }
}
