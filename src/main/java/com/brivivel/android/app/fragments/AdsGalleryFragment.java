/*
 * Shows one advertisement full screen: a swipeable pager of its images, which can be zoomed
 * through PhotoView, above a panel that describes the advertised speaker, sponsor or exhibitor and
 * has a button that opens the ad's URL. newInstance stores the ad as JSON in the arguments.
 * onCreate reads it back with the injected ObjectMapper, chooses the starting page and builds the
 * pager adapter, and onViewCreated fills the panel and attaches the adapter. Tapping a photo fades
 * the control panel in or out, and the action bar is hidden while the fragment is resumed.
 */
package com.brivivel.android.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.GuideIconTarget;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AdsGalleryFragment extends BaseAppFragment implements Injectable {
    /**
     * Used both as an argument key and as the saved-state key for the current page.
     */
    private static final String SELECTED_ITEM = "selected_item";

    /**
     * The ad is passed as a JSON string and parsed again in onCreate.
     */
    private static final String PARAM_ADVERTISEMENT = "ad_serialized";
    private static final String PARAM_PLACEHOLDER = "param_placeholder";

    @InjectView(R.id.pager) ViewPager mViewPager;
    @InjectView(R.id.image_controls_layout) ViewGroup mControlsViewGroup;
    @InjectView(R.id.photo_image_view) ImageView mTargetImageView;
    @InjectView(R.id.text1) TextView mTargetName;
    @InjectView(R.id.text2) TextView mTargetSubtitleTextView;
    @InjectView(R.id.text3) TextView mTargetSubsubtitleTextView;
    @InjectView(R.id.ads_button) TextView mAdsButton;
    @InjectView(R.id.target_layout) View mTargetView;

    private PagerAdapter mAdapter;

    private Advertisement mAdvertisement;

    /**
     * Index of the page shown first; it must be below the image count.
     */
    private int mSelected;
    @Inject ObjectMapper objectMapper;
    /**
     * Drawable resource shown in the target icon while that icon loads.
     */
    private int mPlaceholderRes;

    public static AdsGalleryFragment newInstance(Advertisement ads,
                                                 final int selected,
                                                 final int placeholderRes,
                                                 ObjectMapper objectMapper) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(SELECTED_ITEM, selected);

            // Written with the caller's mapper and read back in onCreate with the injected one, so
            // both must handle Advertisement the same way.
            String serialized = objectMapper.writeValueAsString(ads);
            bundle.putString(PARAM_ADVERTISEMENT, serialized);
            bundle.putInt(PARAM_PLACEHOLDER, placeholderRes);

            AdsGalleryFragment fragment = new AdsGalleryFragment();
            fragment.setArguments(bundle);
            return fragment;
        } catch (JsonProcessingException e) {
            Utils.throwUnchecked(e);
            return null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_ads_gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the injected objectMapper, so injection must have happened before onCreate runs.
        mAdvertisement = Utils.swallowExceptions(
                new Utils.CheckedFunc<Advertisement, IOException>() {
                    @Override
                    public Advertisement call() throws IOException {
                        String serialized = getArguments().getString(PARAM_ADVERTISEMENT);
                        return objectMapper.readValue(serialized, Advertisement.class);
                    }
                }
        );

        // The adapter holds on to this list, so the page count is fixed once the adapter is built.
        final List<Image> images = mAdvertisement.attrs.images;

        // If the user swipes to page 3 and then rotates the device, saved state brings back page 3
        // rather than the page passed to newInstance.
        mSelected = savedInstanceState != null
                    ? savedInstanceState.getInt(SELECTED_ITEM)
                    : getArguments().getInt(SELECTED_ITEM);

        mPlaceholderRes = getArguments().getInt(PARAM_PLACEHOLDER);

        // Unlike the pooled timeline adapter, this one builds every page in code and drops it when
        // it is destroyed.
        mAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup collection, int position) {
                RelativeLayout relativeLayout = new RelativeLayout(collection.getContext());
                final PhotoView imageView = new PhotoView(collection.getContext());
                final ProgressBar progressBar = new ProgressBar(collection.getContext());

                relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the spinner over the full-size image.
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                relativeLayout.addView(progressBar, progressParams);

                // A tap anywhere on the photo shows or hides the target panel and button.
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v2) {
                        toggleControls();
                    }
                });

                collection.addView(relativeLayout, 0);

                // Loads the image at its own size, with no fit or crop, so the user can zoom into
                // the full picture.
                Picasso.with(getActivity())
                        .load(images.get(position).getURL())
                        .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                        );
                return relativeLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page is discarded; a new one is built if the user scrolls back to it.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0.equals(arg1);
            }
        };

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pager's live position, so pages the user swiped to survive recreation.
        outState.putInt(SELECTED_ITEM, mViewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden while this fragment is resumed and shown again in onPause, so the gallery fills
        // the screen.
        getBaseActivity().getSupportActionBar().hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().getSupportActionBar().show();
    }

    final void toggleControls() {
        // An alpha of 1 means the panel is showing, so hidden becomes true and the panel fades to
        // 0 and is then set GONE. Any other alpha, including a fade that is still running, leads
        // to a fade up to 1.
        final boolean hidden = mControlsViewGroup.getAlpha() == 1;
        // The panel is made visible first; otherwise a GONE panel would fade in without being
        // seen.
        mControlsViewGroup.setVisibility(View.VISIBLE);
        final float f = hidden ? 0 : 1;
        mControlsViewGroup.animate()
                .alpha(f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Applies the end state directly once the animation finishes, whether it
                        // completed or was cut short.
                        mControlsViewGroup.setAlpha(f);
                        mControlsViewGroup.setVisibility(hidden ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTargetImageView.setBackgroundResource(R.drawable.bg_photo_image_view_white);
        final AdsTarget target = mAdvertisement.entities.target;
        mTargetName.setText(target.getTitle());
        Utils.setValueOrHide(target.getSubtitle(), mTargetSubtitleTextView);
        Utils.setValueOrHide(target.getSubsubtitle(), mTargetSubsubtitleTextView);

        Picasso.with(getActivity())
                .load(target.getIconUrl())
                .placeholder(mPlaceholderRes)
                .into(new GuideIconTarget(mTargetImageView));

        ViewGroup.LayoutParams lp = mTargetImageView.getLayoutParams();
        // The icon is 62dp wide for a speaker and 90dp for other targets; the width is set before
        // the first layout pass, so no new params are assigned.
        lp.width = Utils.dipToPixels(getActivity(), target instanceof Speaker ? 62 : 90);

        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // Set after setAdapter, because the pager can only move to a page once it has an adapter.
        mViewPager.setCurrentItem(mSelected);

        final Advertisement.AdAttrs attrs = mAdvertisement.attrs;

        final String openUrl = attrs.url;
        mAdsButton.setText(attrs.button);
        mAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openBrowser(getActivity(), openUrl);
            }
        });

        mTargetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is passed to its details screen together with the ad's targetId; a
                // target that is not a speaker, sponsor or exhibitor makes this tap do nothing.
                String id = mAdvertisement.targetId;
                if(target instanceof Speaker) {
                    getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(null, id, (Speaker)target));
                } else if(target instanceof Sponsor) {
                    getBaseActivity().switchContent(SponsorDetailsFragment.newInstance(null, id, (Sponsor)target));
                } else if(target instanceof Exhibitor) {
                    getBaseActivity().switchContent(ExhibitorDetailsFragment.newInstance(null, id, (Exhibitor)target));
                }
            }
        });
    }

}
