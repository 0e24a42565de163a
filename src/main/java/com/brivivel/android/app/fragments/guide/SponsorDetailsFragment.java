/*
 * Shows one sponsor's details in two parts. A header row holds the icon, the company name and the
 * bookmark state. A ViewPager holds a description page and, when the sponsor has files, a
 * documents page. The sponsor is looked up by id in the app config each time the config emits, and
 * the sponsor passed in the arguments is the fallback. Tab buttons and page swipes keep each other
 * in step: a click selects a page, and selecting a page recolours the tabs.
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

import butterknife.InjectView;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.GuideIconTarget;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.GeneralBookmarkController;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SponsorDetailsFragment extends BaseAppFragment {
  public final static String PARAM_SPONSOR_ID = "SponsorDetailsFragment.PARAM_SPONSOR_ID";
  public final static String PARAM_SPONSOR_FULL = "SponsorDetailsFragment.PARAM_SPONSOR_FULL";
  public final static String PARAM_FEATURE_TITLE = "SponsorDetailsFragment.PARAM_FEATURE_TITLE";

  @InjectView(R.id.header_container)
  protected FrameLayout mHeaderContainer;

  @InjectView(R.id.description_button)
  protected View mDescriptionButton;

  @InjectView(R.id.documents_text_view)
  protected View mDocumentsButton;

  @InjectView(R.id.view_pager)
  protected ViewPager mViewPager;

  private TextView mNameTextView;

  /**
   * Pager positions of the two pages. Description is at 0 and documents at 1. With no documents
   * the pager has one page, so position 1 is never reached.
   */
  private int mPageDescription = 0;
  private int mPageDocuments = 1;

  private Sponsor mSponsor;

  /**
   * The full sponsor is optional and is only used when its id is not found in any sponsors feature
   * of the config.
   */
  public static SponsorDetailsFragment newInstance(String title, String sponsorId, Sponsor sponsor) {
    SponsorDetailsFragment fragment = new SponsorDetailsFragment();
    Bundle args = new Bundle(2);
    args.putString(PARAM_FEATURE_TITLE, title);
    args.putString(PARAM_SPONSOR_ID, sponsorId);
    args.putParcelable(PARAM_SPONSOR_FULL, sponsor);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Passes null, so the sponsor can only be shown if its id is in the config.
   */
  public static SponsorDetailsFragment newInstance(String title, String sponsorId) {
    return newInstance(title, sponsorId, null);
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_sponsor_details;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Precondition: the id argument must be set, since equals is called on it for each sponsor
    // below.
    String sponsorId = getArguments().getString(PARAM_SPONSOR_ID);

    unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().getApplicationConfig().subscribe((config) -> {
      AppStageConfig appConfig = config;

      int placeholder = FeaturesUtils.getDefaultSponsorPlaceholder();
      List<SponsorsFeature> speakersFeatureList =
          appConfig.data.getFeaturesByClass(SponsorsFeature.class);

      // The labelled break leaves both loops at the first sponsor with a matching id. If the id
      // appears in two features, the earlier feature wins and also supplies the placeholder icon.
      outerloop:
      for (SponsorsFeature speakersFeature : speakersFeatureList) {
        if (speakersFeature.sponsors == null) {
          continue;
        }

        for (Sponsor sponsor : speakersFeature.sponsors) {
          if (sponsorId.equals(sponsor.id)) {
            placeholder = FeaturesUtils.getIconResource(getActivity(), speakersFeature);
            mSponsor = sponsor;
            break outerloop;
          }
        }
      }

      // With neither a config match nor a passed sponsor, the callback returns and the views stay
      // unfilled.
      if (mSponsor == null) {
        mSponsor = getArguments().getParcelable(PARAM_SPONSOR_FULL);
        if (mSponsor == null) {
          return;
        }
      }

      // One page for the description, plus one when files exist. A sponsor with 3 files gets 2
      // pages; one with null or empty files gets 1, and its documents tab is hidden.
      int numberOfPages = 1;
      boolean hasDocuments = hasDocuments(config, mSponsor);

      if (hasDocuments) {
        numberOfPages++;
        mPageDocuments = 1;
      } else {
        mDocumentsButton.setVisibility(View.GONE);
      }

      // effectively final copy for the pager adapter
      final int fNumberOfPages = numberOfPages;

      mViewPager.setAdapter(
          new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
              // Position 1 yields the documents page; every other position, which can only be 0,
              // yields the description.
              if (position == mPageDocuments) {
                return DocumentsFragment.newInstance(mSponsor.files);
              } else {
                return SponsorDescriptionFragment.newInstance(mSponsor.profile, mSponsor.website,
                    mSponsor.email, mSponsor.phone);
              }
            }

            @Override
            public int getCount() {
              return fNumberOfPages;
            }
          });
      mViewPager.setOnPageChangeListener(
          new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
              // A swipe runs the same handler as a tab click, so the tabs are recoloured. That
              // handler then sets the current item to the page that is already selected.
              if (position == mPageDescription) {
                onDescriptionClick();
              } else if (position == mPageDocuments) {
                onDocumentsClick();
              }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
          });

      // The header reuses the sponsor list row layout inside mHeaderContainer, and the bookmark
      // controller works on that row.
      View v = GeneralBookmarkController.initializeRootView(getActivity(), mHeaderContainer, R.layout.adapter_item_sponsor);

      GeneralBookmarkController generalBookmarkController = new GeneralBookmarkController(
          getBaseActivity().getBriefcaseHelper(),
          getBaseActivity().getBriefcaseEventId(), mSponsor, v
      );
      // When the controller reports a change, the bookmark icon beside the name is redrawn.
      generalBookmarkController.setOnBookmarksNeedInvalidateListener(() -> invalidateBookmarkStatus());

      Utils.setupBackgroundResource(v, R.drawable.border);

      ImageView photoImageView = (ImageView) v.findViewById(R.id.photo_image_view);
      mNameTextView = (TextView) v.findViewById(R.id.name_text_view);

      // The placeholder is the matched feature's icon, or the default sponsor placeholder when the
      // sponsor came from the arguments.
      Picasso.with(getActivity())
              .load((String) Utils.nullSafe(() -> mSponsor.getIconUrl()))
              .placeholder(placeholder)
              .into(new GuideIconTarget(photoImageView));
      mNameTextView.setText(mSponsor.company);
      // Run once here to show the starting state; it needs mNameTextView, which is assigned just
      // above.
      invalidateBookmarkStatus();
    }));
  }

  private boolean hasDocuments(AppStageConfig appConfig, Sponsor sponsor) {
    return sponsor.files != null && !sponsor.files.isEmpty();
  }

  /**
   * Called only from the config callback and the controller listener, both after mSponsor and
   * mNameTextView are set.
   */
  private void invalidateBookmarkStatus() {
    if (getBaseActivity().getBriefcaseHelper().isBookmarked(mSponsor)) {
      // When bookmarked, the icon sits left of the name with a small gap. Otherwise all compound
      // drawables are cleared.
      mNameTextView.setCompoundDrawablesWithIntrinsicBounds(
          getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
      mNameTextView.setCompoundDrawablePadding(getResources()
          .getDimensionPixelSize(R.dimen.extra_small_margin));
    } else {
      mNameTextView.setCompoundDrawables(null, null, null, null);
    }
  }

  @OnClick(R.id.description_button)
  public void onDescriptionClick() {
    // Marks this tab active and the other normal, then moves the pager, so clicks and swipes end
    // with the same colours.
    mDescriptionButton.setBackgroundColor(
        getResources().getColor(R.color.speaker_detailer_tab_active));
    mDocumentsButton.setBackgroundColor(
        getResources().getColor(R.color.speaker_detailer_tab_normal));

    mViewPager.setCurrentItem(mPageDescription);
  }

  @OnClick(R.id.documents_text_view)
  public void onDocumentsClick() {
    mDocumentsButton.setBackgroundColor(
        getResources().getColor(R.color.speaker_detailer_tab_active));
    mDescriptionButton.setBackgroundColor(
        getResources().getColor(R.color.speaker_detailer_tab_normal));

    mViewPager.setCurrentItem(mPageDocuments);
  }

  @Override
  public String getTitle(Context context) {
    // Uses the feature title from the arguments, with the sponsor string resource given to
    // Utils.nullSafeResult as the fallback.
    return Utils.nullSafeResult(() ->
            getArguments().getString(PARAM_FEATURE_TITLE),
        context.getString(R.string.sponsor)
    );
  }
}
