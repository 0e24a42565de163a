/*
 * Shows one speaker: a header with photo, name, position, company and bookmark marker, above a
 * ViewPager of up to three pages for description, sessions and documents, switched by tab buttons
 * or by swiping. newInstance puts the feature title, the speaker id and an optional full speaker
 * into the arguments. onViewCreated waits for the application config, looks the speaker up by id
 * in the speaker features and falls back to the parcelled speaker. The page index fields are
 * shared by the pager adapter, the page listener and the three click handlers, and are adjusted
 * once before the adapter is set.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.GuideIconTarget;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.schedule.SessionsInSpeakerFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.GeneralBookmarkController;
import com.brivivel.android.app.widget.controller.base.BaseBookmarkController;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.functions.Func0;

public class SpeakerDetailsFragment extends BaseAppFragment {
    /**
     * Argument keys written by newInstance and read in onViewCreated and getTitle.
     */
    private static final String PARAM_FEATURE_TITLE = "PARAM_FEATURE_TITLE";
    private static final String PARAM_SPEAKER = "PARAM_SPEAKER";
    private static final String PARAM_SPEAKER_FULL = "PARAM_SPEAKER_FULL";

    /**
     * Filled by the inject adapter; not read elsewhere in this class.
     */
    @Inject protected ObjectMapper mMapper;

    /**
     * These five views are bound by the view injector and cleared by its reset.
     */
    protected ViewPager mViewPager;
    protected View mDescriptionButton;
    protected View mDocumentsButton;
    protected View mSessionsButton;
    protected FrameLayout mHeaderContainer;
    /**
     * Found in the header inflated in onViewCreated; invalidateBookmarkStatus needs it set before
     * it runs.
     */
    private TextView mNameTextView;

    /**
     * Pager positions of the three pages. Only mPageDocuments ever changes, from 2 to 1 when the
     * speaker has no sessions.
     */
    private int mPageDescription = 0;
    private int mPageSessions = 1;
    private int mPageDocuments = 2;
    private Speaker mSpeaker;

    /**
     * The speaker may be null; it is only used when the id is not found in any speakers feature of
     * the config.
     */
    public static SpeakerDetailsFragment newInstance(String featureTitle, String speakerId, Speaker speaker) {
        Bundle arguments = new Bundle();
        arguments.putString(PARAM_FEATURE_TITLE, featureTitle);
        arguments.putString(PARAM_SPEAKER, speakerId);
        arguments.putParcelable(PARAM_SPEAKER_FULL, speaker);
        SpeakerDetailsFragment fragment = new SpeakerDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static SpeakerDetailsFragment newInstance(String featureTitle, String speakerId) {
        return newInstance(featureTitle, speakerId, null);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_speaker_details;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id is captured as final so the config callback below can match against it.
        final String speakerId = getArguments().getString(PARAM_SPEAKER);

        // The whole setup runs inside the config callback, and the subscription is handed to
        // unsubscribeOnDestroyView.
        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().getApplicationConfig()
                .
                         subscribe(new Action1<Object>() {
                             @Override public void call(Object appConfig) {
                                 AppStageConfig appStageConfig = (AppStageConfig) appConfig;
                                 Speaker speaker = null;

                                 // The default placeholder is kept unless the speaker is found in
                                 // a feature, in which case that feature's icon is used.
                                 int placeholderRes = FeaturesUtils.getDefaultSpeakersPlaceholder();

                                 List<SpeakersFeature> features = appStageConfig.data.getFeaturesByClass(SpeakersFeature
                                         .class);
                                 for (SpeakersFeature feature : features) {
                                     for (Speaker sp : feature.speakers) {
                                         // The break only leaves the inner speaker loop; the check
                                         // below leaves the outer feature loop.
                                         if (sp.id.equals(speakerId)) {
                                             speaker = sp;
                                             placeholderRes = FeaturesUtils.getIconResource(getActivity(), feature);
                                             break;
                                         }
                                     }
                                     // Stop at the first feature containing the speaker
                                     if (speaker != null) {
                                         break;
                                     }
                                 }

                                 // The title is set before the speaker check and set again once
                                 // mSpeaker is known.
                                 getBaseActivity().setupTitle(SpeakerDetailsFragment.this);

                                 if (speaker == null) {
                                     // A speaker passed to newInstance is used only when the
                                     // config lookup found nothing.
                                     speaker = getArguments().getParcelable(PARAM_SPEAKER_FULL);
                                 }

                                 if (speaker == null) {
                                     // With no speaker at all, the user gets an alert and the
                                     // fragment is left through the back action.
                                     Utils.showAlert(
                                             getActivity(),
                                             getString(R.string.no_such_speaker)
                                     );
                                     getBaseActivity().onBackPressed();
                                 }
                                 else {
                                     mSpeaker = speaker;
                                     getBaseActivity().setupTitle(SpeakerDetailsFragment.this);


                                     // Header init
                                     final View rootView = GeneralBookmarkController.initializeRootView(
                                             getActivity(),
                                             mHeaderContainer,
                                             R.layout.adapter_item_speaker
                                     );

                                     // The controller works on the speaker in the header view and
                                     // asks for a refresh of the bookmark marker through the
                                     // listener below.
                                     GeneralBookmarkController bookmarkController = new GeneralBookmarkController(
                                             getBaseActivity().getBriefcaseHelper(),
                                             getBaseActivity().getBriefcaseEventId(),
                                             mSpeaker,
                                             rootView
                                     );
                                     bookmarkController
                                             .setOnBookmarksNeedInvalidateListener(new BaseBookmarkController.OnBookmarksNeedInvalidateListener() {
                                                 @Override public void onBookmarksNeedInvalidate() {
                                                     invalidateBookmarkStatus();
                                                 }
                                             });
                                     // Background
                                     Utils.setupBackgroundResource(rootView, R.drawable.border);

                                     ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photo_image_view);
                                     ImageView placeholderImageView = (ImageView) rootView.findViewById(R.id.placeholder_image_view);
                                     // mNameTextView must be assigned here, before
                                     // invalidateBookmarkStatus reads it two steps later.
                                     mNameTextView = (TextView) rootView.findViewById(R.id.name_text_view);
                                     TextView positionTextView = (TextView) rootView.findViewById(R.id.position_text_view);
                                     TextView companyTextView = (TextView) rootView.findViewById(R.id.company_text_view);

                                     invalidateBookmarkStatus();

                                     mNameTextView.setText(speaker.getTitle());


                                     Utils.setValueOrHide(speaker.position, positionTextView);
                                     Utils.setValueOrHide(speaker.company, companyTextView);

                                     // The URL is read through mSpeaker.photo, which may be
                                     // absent, so the lookup is wrapped in Utils.nullSafe.
                                     String photoUrl = Utils.nullSafe(new Func0<String>() {
                                         @Override public String call() {
                                             return mSpeaker.photo.getURL();
                                         }
                                     });

                                     // The placeholder chosen in the feature search shows until
                                     // the photo loads.
                                     Picasso.with(getActivity())
                                            .load(photoUrl)
                                            .placeholder(placeholderRes)
                                            .into(new GuideIconTarget(photoImageView));

                                     // Main content
                                     int numberOfPages = 1; // always exist description for speaker
                                     final int fNumberOfPages;

                                     // Both checks use mSpeaker, so they work on the same speaker
                                     // whether it came from the config or from the arguments.
                                     boolean hasSession = hasSessions(appStageConfig, mSpeaker);
                                     boolean hasDocuments = hasDocuments(appStageConfig, mSpeaker);

                                     if(!hasSession){
                                         mSessionsButton.setVisibility(View.GONE);
                                     }

                                     // Example: with sessions and documents there are 3 pages,
                                     // description 0, sessions 1 and documents 2.
                                     if (hasSession) {
                                         numberOfPages++;
                                     }else{
                                         mSessionsButton.setVisibility(View.GONE);
                                     }

                                     if (hasDocuments) {
                                         numberOfPages++;
                                         if(!hasSession){
                                             // Example: without sessions but with documents there
                                             // are 2 pages, description 0 and documents 1.
                                             // mPageSessions also stays 1, but its tab is hidden.
                                             mPageDocuments = 1;
                                         }
                                     }else{
                                         mDocumentsButton.setVisibility(View.GONE);
                                     }
                                     // A final copy is needed because the anonymous adapter below
                                     // captures the count.
                                     fNumberOfPages = numberOfPages;
                                     mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                                         @Override public Fragment getItem(int position) {
                                             // Documents is checked first, so when documents and
                                             // sessions share index 1 the documents page wins; any
                                             // index that matches neither documents nor
                                             // description gets the sessions page.
                                             if (position == mPageDocuments) {
                                                 return DocumentsFragment.newInstance(mSpeaker.files);
                                             }
                                             else if (position==mPageDescription) {
                                                 return SpeakerDescriptionFragment.newInstance(mSpeaker.description, mSpeaker.email, mSpeaker.phone);
                                             }
                                             else {
                                                 return SessionsInSpeakerFragment.newInstance(mSpeaker.id);
                                             }
                                         }

                                         @Override public int getCount() {
                                             return fNumberOfPages;
                                         }
                                     });

                                     // Swiping calls the same handlers as the tabs, so tab colors
                                     // follow the page; the checks run in the same order as in
                                     // getItem, documents before sessions.
                                     mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                         @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                                         @Override public void onPageSelected(int position) {
                                             if (position == mPageDescription) {
                                                 onDescriptionClick();
                                             }
                                             else if (position == mPageDocuments) {
                                                 onDocumentsClick();
                                             }
                                             else if (position == mPageSessions) {
                                                 onSessionsClick();
                                             }
                                         }

                                         @Override public void onPageScrollStateChanged(int state) {}
                                     });
                                 }
                             }
                         })
        );
    }

    /**
     * Shows the bookmarked icon to the left of the name, with padding, when the briefcase reports
     * the speaker as bookmarked, and removes every compound drawable otherwise. It needs mSpeaker
     * and mNameTextView, both set in onViewCreated before its first call.
     */
    private void invalidateBookmarkStatus() {
        if (getBaseActivity().getBriefcaseHelper().isBookmarked(mSpeaker)) {
            mNameTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
            mNameTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.extra_small_margin));
        }
        else {
            mNameTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Scans every schedule feature, day and session, skipping null lists, and returns true at the
     * first session whose speaker list contains this speaker's id. Example: one match in the
     * second day of the first feature returns at once; no match anywhere returns false.
     */
    private boolean hasSessions(AppStageConfig appStageConfig, Speaker speaker) {
        List<ScheduleFeature> scheduleFeatures = appStageConfig.data.getFeaturesByClass(ScheduleFeature.class);
        for (ScheduleFeature scheduleFeature : scheduleFeatures) {
            if (scheduleFeature.days != null) {
                for (Day day : scheduleFeature.days) {
                    if (day.sessions != null) {
                        for (Session session : day.sessions) {
                            if (session.speakers != null && session.speakers.contains(speaker.id)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Only the speaker's own file list counts; a null or empty list means no documents page.
     */
    private boolean hasDocuments(AppStageConfig appConfig, Speaker speaker){
        return speaker.files!=null && !speaker.files.isEmpty();
    }

    /**
     * Each tab handler highlights its own button, resets the other two to the normal color,
     * including hidden ones, and moves the pager to that tab's page index.
     */
    public void onDescriptionClick() {
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mSessionsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));

        mViewPager.setCurrentItem(mPageDescription);
    }

    public void onSessionsClick() {
        mSessionsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));

        mViewPager.setCurrentItem(mPageSessions);
    }

    public void onDocumentsClick() {
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mSessionsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));

        mViewPager.setCurrentItem(mPageDocuments);
    }

    @Override
    public String getTitle(Context context) {
        // Uses the feature title passed to newInstance, with R.string.speaker as the fallback
        // given to Utils.nullSafeResult.
        return Utils.nullSafeResult(new Func0<String>() {
            @Override public String call() {
                return getArguments().getString(PARAM_FEATURE_TITLE);
            }
        }, context.getString(R.string.speaker));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        getBaseActivity().setupTitle(this);
    }
}
