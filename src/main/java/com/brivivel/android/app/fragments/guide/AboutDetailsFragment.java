package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;

/**
 * One about section: the news details screen without link and time. It shares that screen's
 * arguments, layout and view injector.
 */
public class AboutDetailsFragment extends NewsDetailsFragment {

    public static AboutDetailsFragment newInstance(String featureTitle, String title, String content) {
        AboutDetailsFragment fragment = new AboutDetailsFragment();
        fragment.setArguments(NewsDetailsFragment.newInstance(featureTitle, title, null, null, content).getArguments());
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTime.setVisibility(View.GONE);
    }
}
