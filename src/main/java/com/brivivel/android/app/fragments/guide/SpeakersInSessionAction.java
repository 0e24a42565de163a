/*
 * Reacts to an app stage config by showing, in the fragment's list, every speaker from every
 * speakers feature whose scheduleSessions contains the given session id. Each match is kept
 * together with the name of the feature it came from. A tap can then open the speaker's details
 * under that feature's name. Because it writes straight into the fragment's list view and fields,
 * it has to run after that view exists.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.util.Pair;

import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.FeaturesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

class SpeakersInSessionAction implements Action1<AppStageConfig> {
    final SpeakersInSessionFragment fragment;
    final String sessionId;

    SpeakersInSessionAction(SpeakersInSessionFragment fragment, String sessionId) {
        this.fragment = fragment;
        this.sessionId = sessionId;
    }

    @Override
    public void call(AppStageConfig appStageConfig) {
        final List<Pair<String, Speaker>> speakers = new ArrayList<>();
        List<SpeakersFeature> speakersFeatureList =
                appStageConfig.data.getFeaturesByClass(SpeakersFeature.class);
        for (SpeakersFeature speakersFeature : speakersFeatureList) {
            if (speakersFeature.speakers != null) {
                for (Speaker s : speakersFeature.speakers) {
                    // Speakers with no session list are skipped. A speaker listed in two features
                    // is added twice, once under each feature name.
                    if (s.scheduleSessions != null && s.scheduleSessions.contains(sessionId)) {
                        speakers.add(Pair.create(speakersFeature.name, s));
                    }
                }
            }
        }

        // Clears the list padding and paints it white, with a matching cache colour hint so the
        // list does not show another colour while scrolling.
        fragment.mListView.setPadding(0, 0, 0, 0);
        fragment.mListView.setBackgroundColor(Color.WHITE);
        fragment.mListView.setCacheColorHint(Color.WHITE);

        // The adapter only needs the speakers, so the feature names stay in the pairs for the
        // click handler.
        List<Speaker> speakersWithoutTitles = new ArrayList<>();

        for (Pair<String, Speaker> stringSpeakerPair : speakers) {
            speakersWithoutTitles.add(stringSpeakerPair.second);
        }

        final SpeakersAdapter speakersAdapter = new SpeakersAdapter(fragment.getActivity(),
                speakersWithoutTitles, fragment.mHelperRepository, fragment.mAppStageID,
                FeaturesUtils.getDefaultSpeakersPlaceholder());
        speakersAdapter.setDontSetBackground(true);
        speakersAdapter.setOnItemClickListener((item) -> {

            Speaker speaker = ((Speaker) item);
            String title = null;

            // The title is found by equals on the speaker, and the first matching pair wins. For a
            // speaker found in two features, the earlier feature's name is used. If nothing
            // matches, the title stays null.
            for (Pair<String, Speaker> stringSpeakerPair : speakers) {
                if (stringSpeakerPair.second.equals(speaker)) {
                    title = stringSpeakerPair.first;
                    break;
                }
            }

            fragment.getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(title, speaker.id));
        });

        fragment.mListView.setAdapter(speakersAdapter);
    }
}
