package com.brivivel.android.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;

import java.util.List;

import javax.inject.Inject;

import butterknife.InjectViews;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Social sign-in buttons of the login and sign-up screens, added as their child. Only the networks
 * the app allows for login are shown; a tap hands the library's network id to the parent, which
 * runs the login.
 */
public class SocialButtonsFragment extends BaseAppFragment implements Injectable {

    public interface SocialButtonsListener {
        void onSocialButtonClicked(int socialNetworkId);
    }

    // In the order of mButtons
    private static final SocialNetwork[] NETWORKS = {
            SocialNetwork.twitter, SocialNetwork.facebook, SocialNetwork.google, SocialNetwork.linkedin};

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @InjectViews({R.id.twitter_button, R.id.facebook_button, R.id.google_button, R.id.linkedin_button})
    List<Button> mButtons;

    private SocialNetworkManager mSocialNetworkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_social_buttons;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        for (int i = 0; i < NETWORKS.length; i++) {
            final SocialNetwork sn = NETWORKS[i];
            Button button = mButtons.get(i);
            button.setText(getString(R.string.log_in_with, Utils.getSocialNetworkName(sn.name(), getActivity())));
            // The id is the library's, as the parent's login expects.
            button.setOnClickListener(v -> ((SocialButtonsListener) getParentFragment()).onSocialButtonClicked(
                    Utils.getSocialNetworkByBrivivelSn(mSocialNetworkManager, sn).getID()));
        }

        // The buttons stay hidden until the settings arrive, so a disabled network never shows.
        unsubscribeOnDestroyView(mReactiveDataFacade.getSocialSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(RxUtils.notNull)
                .subscribe(settings -> {
                    boolean[] enabled = {settings.twitterLogin, settings.facebookLogin,
                            settings.googleLogin, settings.linkedinLogin};
                    for (int i = 0; i < enabled.length; i++) {
                        mButtons.get(i).setVisibility(enabled[i] ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
