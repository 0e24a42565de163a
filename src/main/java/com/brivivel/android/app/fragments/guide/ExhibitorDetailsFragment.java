/*
 * Shows one exhibitor as a header card above a pager with a description page and, only when the
 * exhibitor has files, a documents page. newInstance packs the feature title, the exhibitor id and
 * an optional fallback exhibitor into the arguments. onViewCreated subscribes to the application
 * config and looks up the exhibitor by id across every exhibitors feature, using the argument
 * exhibitor if none matches. It then builds the pager, the tab handling, the bookmark controller
 * and the header. Tab taps and page swipes both go through onDescriptionClick and
 * onDocumentsClick, which recolor the two tabs and move the pager, so the tabs and the current
 * page stay in step.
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
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.GeneralBookmarkController;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.functions.Action1;

public class ExhibitorDetailsFragment extends BaseAppFragment implements Injectable {

    private static final String PARAM_EXHIBITOR_FULL = "ExhibitorDetailsFragment.PARAM_EXHIBITOR_FULL";
    private static final String PARAM_EXHIBITOR_ID = "ExhibitorDetailsFragment.PARAM_EXHIBITOR_ID";
    private static final String PARAM_FEATURE_TITLE = "ExhibitorDetailsFragment.PARAM_FEATURE_TITLE";
    protected FrameLayout mHeaderContainer;
    protected View mDescriptionButton;
    protected View mDocumentsButton;

    protected ViewPager mViewPager;

    private Exhibitor mExhibitor;
    private TextView mNameTextView;

    /**
     * Description is always page 0. Documents is page 1, which exists only when the adapter
     * reports two pages.
     */
    private int mPageDescription = 0;
    private int mPageDocuments = 1;

    /**
     * defaultExhibitor may be null, as the two-argument overload passes. It is read only when the
     * id is not found in the config.
     */
    public static ExhibitorDetailsFragment newInstance(String featureTitle, String exhibitorId,
                                                       Exhibitor defaultExhibitor) {

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEATURE_TITLE, featureTitle);
        bundle.putString(PARAM_EXHIBITOR_ID, exhibitorId);
        bundle.putParcelable(PARAM_EXHIBITOR_FULL, defaultExhibitor);

        ExhibitorDetailsFragment exhibitorDetailsFragment = new ExhibitorDetailsFragment();
        exhibitorDetailsFragment.setArguments(bundle);
        return exhibitorDetailsFragment;
    }

    public static ExhibitorDetailsFragment newInstance(String featureTitle, String exhibitorId) {
        return newInstance(featureTitle, exhibitorId, null);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_exhibitor_details;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Read once here and captured by the callback, which may run later when the config is
        // delivered.
        final String exhibitorID = getArguments().getString(PARAM_EXHIBITOR_ID);

        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().getApplicationConfig().subscribe(new Action1<AppStageConfig>() {
            @Override
            public void call(AppStageConfig appState) {
                // Default icon, replaced below by the icon of the feature that contains the
                // exhibitor.
                int placeholder = FeaturesUtils.getDefaultExhibitorPlaceholder();

                List<ExhibitorsFeature> exhibitorsFeatures = appState.data.getFeaturesByClass
                        (ExhibitorsFeature.class);
                // The labeled break leaves both loops at the first match. If the same id appears
                // in two features, the first feature supplies both the exhibitor and the
                // placeholder icon.
                feature:
                for (ExhibitorsFeature exhibitorsFeature : exhibitorsFeatures) {
                    for (Exhibitor exhibitor : exhibitorsFeature.exhibitors) {
                        if (exhibitor.getId().equals(exhibitorID)) {
                            mExhibitor = exhibitor;
                            placeholder = FeaturesUtils.getIconResource(getActivity(), exhibitorsFeature);
                            break feature;
                        }
                    }
                }

                if (mExhibitor == null) {
                    // fall back to the exhibitor passed in the arguments
                    mExhibitor = getArguments().getParcelable(PARAM_EXHIBITOR_FULL);
                }

                getBaseActivity().setupTitle(ExhibitorDetailsFragment.this);

                // Example: an exhibitor with 3 files gives 2 pages, with position 0 for the
                // description and 1 for documents. Null or empty files give 1 page and hide the
                // documents tab, so position 1 is never requested.
                int numberOfPages = 1;
                if (hasDocuments(appState, mExhibitor)) {
                    numberOfPages += 1;
                    mPageDocuments = 1;
                } else {
                    // hide documents button
                    mDocumentsButton.setVisibility(View.GONE);
                }
                final int fNumberOfPages = numberOfPages;
                mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // Every position other than the documents index gets the description page
                        // built from the exhibitor's contact fields.
                        if (position == mPageDocuments) {
                            return DocumentsFragment.newInstance(mExhibitor.files);
                        } else {
                            return ExhibitorDescriptionFragment.newInstance(
                                    mExhibitor.profile,
                                    mExhibitor.website,
                                    mExhibitor.email,
                                    mExhibitor.phone
                            );
                        }
                    }

                    @Override
                    public int getCount() {
                        return fNumberOfPages;
                    }
                });

                // Swipes reuse the tab handlers so the highlighted tab follows the page the user
                // lands on.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (position == mPageDescription) {
                            onDescriptionClick();
                        } else if (position == mPageDocuments) {
                            onDocumentsClick();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });

                // The header reuses the exhibitor list-item layout inside mHeaderContainer. The
                // controller calls invalidateBookmarkStatus when bookmarks need refreshing, so the
                // name's bookmark icon follows changes made from the header.
                View v = GeneralBookmarkController.initializeRootView(getActivity(), mHeaderContainer, R.layout.adapter_item_exhibitor);
                GeneralBookmarkController generalBookmarkController = new GeneralBookmarkController(getBaseActivity().getBriefcaseHelper(), getBaseActivity().getBriefcaseEventId(), mExhibitor, v);
                generalBookmarkController.setOnBookmarksNeedInvalidateListener(ExhibitorDetailsFragment.this::invalidateBookmarkStatus);
                Utils.setupBackgroundResource(v, R.drawable.border);

                final ImageView photoImageView = (ImageView) v.findViewById(R.id.photo_image_view);
                // Kept as a field because invalidateBookmarkStatus draws on it. It must be
                // assigned before the call at the end of this callback and before the controller's
                // listener can fire.
                mNameTextView = (TextView) v.findViewById(R.id.name_text_view);
                final TextView boothTextView = (TextView) v.findViewById(R.id.booth_text_view);

                String url = Utils.nullSafe(() -> mExhibitor.logo.getURL());
                // While the logo loads, or if it fails, Picasso shows the placeholder chosen
                // above: the matched feature's icon or the default exhibitor one.
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(placeholder)
                        .into(new GuideIconTarget(photoImageView));

                Utils.setValueOrHide(mExhibitor.company, mNameTextView);
                Utils.setValueOrHide(mExhibitor.booth, boothTextView);

                invalidateBookmarkStatus();
            }
        }));
    }

    /**
     * appState is not consulted; only a non-null, non-empty file list counts as having documents.
     */
    private boolean hasDocuments(AppStageConfig appState, Exhibitor exhibitor) {
        return exhibitor.files != null &&
                !exhibitor.files.isEmpty();
    }

    /**
     * Puts the bookmarked icon, with padding, to the left of the company name when the exhibitor
     * is bookmarked, and otherwise clears all compound drawables. It depends on mNameTextView and
     * mExhibitor, so it only works after the config callback has built the header.
     */
    private void invalidateBookmarkStatus() {
        if (getBaseActivity().getBriefcaseHelper().isBookmarked(mExhibitor)) {
            mNameTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
            mNameTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.extra_small_margin));
        } else {
            mNameTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume as well as when the config arrives, so returning to
        // this screen restores it.
        getBaseActivity().setupTitle(this);
    }

    /**
     * Called both by a tap on the description tab and by the pager's page-selected callback. It
     * highlights this tab and resets the other, even when the documents tab is hidden.
     */
    public void onDescriptionClick() {
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mViewPager.setCurrentItem(mPageDescription);
    }

    public void onDocumentsClick() {
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mViewPager.setCurrentItem(mPageDocuments);
    }

	@Override
	public String getTitle(Context context) {
		// Uses the feature title passed to newInstance, and passes the generic exhibitor string to
		// nullSafeResult as the fallback.
		return Utils.nullSafeResult(() -> getArguments().getString(PARAM_FEATURE_TITLE), context.getString(R.string.exhibitor));
	}
}
