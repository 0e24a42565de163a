/*
 * Builds a settings screen: on first creation it fills two containers in its layout with child
 * fragments, a social panel and a profile settings panel, added in one child transaction, and it
 * takes its title from a string resource.
 */
package com.brivivel.android.app.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;

public class AppSettingsFragment extends BaseAppFragment {

    public static AppSettingsFragment newInstance() {
        return new AppSettingsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_event_badge_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added only when there is no saved state, because after a restore the child
        // fragment manager re-creates them itself and adding them again would duplicate them.
        if (savedInstanceState == null) {
            FragmentTransaction tx = getChildFragmentManager().beginTransaction();

            Bundle args = getArguments();

            BadgePanelFragment badgePanelFragmentFragment = new BadgePanelFragment();
            badgePanelFragmentFragment.setArguments(args);
            tx.add(R.id.social_settings_panel, SocialPanelFragment.newInstance(false, null));
            tx.add(R.id.general_settings_panel, ProfileSettingsFragment.newInstance(true));
            // Both adds take effect together in this single commit.
            tx.commit();
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings);
    }
}
