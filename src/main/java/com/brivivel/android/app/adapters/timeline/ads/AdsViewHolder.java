/*
 * Shows one sponsored-ad timeline entry in one of three layouts, chosen by the entry type fixed at
 * construction: gallery, session or simple. bindView fills the shared header (target name,
 * subtitles, icon and relative time) and makes the header open a speaker, sponsor or exhibitor
 * detail screen. It then branches: gallery entries feed a pager adapter created on the first bind,
 * and every other type loads a single banner. Non-session types get a call-to-action button that
 * opens a URL, while session types fill an injected session row through fillSession. Because the
 * holder is reused, state is carried between binds: the pager adapter and session view holder are
 * built once, the gallery fields hold the latest ad for click listeners, and adIcon, set on each
 * bind, is handed to the parent through getTypeIconResource.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.adapters.guide.GuideIconTarget;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter;
import com.brivivel.android.app.adapters.timeline.TimelineViewHolder;
import com.brivivel.android.app.fragments.AdsGalleryFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.utils.JsonUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.BannerImageView;
import com.brivivel.android.app.widget.controller.ScheduleBookmarkController;
import com.squareup.picasso.Picasso;

public class AdsViewHolder extends TimelineViewHolder {

    /*package*/ ImageView mTargetImageView;

    /*package*/ TextView mTargetName;

    /*package*/ TextView mTargetSubtitleTextView;

    /*package*/ TextView mTargetSubsubtitleTextView;

    /*package*/ View mSponsorLayout;

    /*package*/ TextView mCaptionTextView;

    /*package*/ BannerImageView mBannerImageView;

    /*package*/ BrivivelButton mButton;

    /*package*/ View mMoreButton;

    /*package*/ FrameLayout mSessionContainer;

    /*package*/ ViewPager mPager;

    /*package*/ TextView mTimeTextView;

    /*package*/ AdsGalleryPagerAdapter mPagerAdapter;

    /*package*/ SessionsAdapter.SessionViewHolder mSessionViewHolder;

    /** The gallery ad and placeholder from the latest bind, read when a gallery image is tapped. */
    private Advertisement mGalleryAdvertisement;

    /**
     * Placeholder drawable chosen in the latest gallery bind, passed to the gallery screen when an
     * image is tapped.
     */
    private int mGalleryPlaceholderRes;

    /**
     * Overwritten on every bindView by getAdIcon, so getTypeIconResource reports the icon of the
     * entry bound most recently.
     */
    int adIcon = R.drawable.ic_sponsored_post;

    /**
     * The type of ad decides which layout is inflated and how the entry is bound:
     * gallery, session or simple ad.
     */
    private final TimeLineItem.EntryType adsType;

    /**
     * adsType never changes after construction, so inflateView and bindView always agree on which
     * layout and which views are in use.
     */
    public AdsViewHolder(BaseSocialContentAdapter baseSocialContentAdapter,
                         TimeLineItem.EntryType adsType) {
        super(baseSocialContentAdapter);
        this.adsType = adsType;
    }

    @Override
    protected void bindView(final TimeLineItem entry, final Context context) {
        // The entry is cast without a check, so only Advertisement entries may be bound to this
        // holder.
        final Advertisement advertisement = (Advertisement) entry;
        adIcon = getAdIcon(advertisement.type);

        mTimeTextView.setText(Utils.getRelativeTimeSpanString(
                advertisement.getTimeStamp().getTime(), context));

        mTargetName.setText(Utils.nullSafe(() -> advertisement.entities.target.getTitle()));

        Utils.setValueOrHide(Utils.nullSafe(() -> advertisement.entities.target.getSubtitle()),
                mTargetSubtitleTextView);
        Utils.setValueOrHide(Utils.nullSafe(() -> advertisement.entities.target.getSubsubtitle()),
                mTargetSubsubtitleTextView);

        final AdsTarget target = advertisement.entities.target;

        // The target image is 62dp wide for speakers and 90dp for any other target, converted to
        // pixels for the device; for example, at density 2 that is about 124px or 180px.
        mTargetImageView.getLayoutParams().width =
                Utils.dipToPixels(context, target instanceof Speaker ? 62 : 90);
        mTargetImageView.invalidate();

        // The listener is replaced on every bind so it captures the current ad. The screen opened
        // follows the target's runtime type, and a target of any other type makes the tap do
        // nothing.
        mSponsorLayout.setOnClickListener(view -> {
            final BaseActivity ba = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

            final String targetId = advertisement.targetId;
            if (target instanceof Speaker) {
                ba.switchContent(SpeakerDetailsFragment.newInstance(null,
                        targetId,
                        (Speaker) target));
            } else if (target instanceof Sponsor) {
                ba.switchContent(SponsorDetailsFragment.newInstance(null,
                        targetId,
                        (Sponsor) target));
            } else if (target instanceof Exhibitor) {
                ba.switchContent(ExhibitorDetailsFragment.newInstance(null,
                        targetId,
                        (Exhibitor) target));
            }
        });

        // Speakers and exhibitors get their own placeholder and every other target uses the
        // sponsor one. A targetPlaceholderIcon other than -1 overrides that choice, and the result
        // serves as both the loading image and the error image.
        int placeholderRes = R.drawable.placeholder_sponsors;
        if (target instanceof Speaker) {
            placeholderRes = R.drawable.placeholder_speakers;
        } else if (target instanceof Exhibitor) {
            placeholderRes = R.drawable.placeholder_exhibitors;
        }
        if (advertisement.targetPlaceholderIcon != -1) {
            placeholderRes = advertisement.targetPlaceholderIcon;
        }

        Picasso.with(context)
                .load(Utils.nullSafe(() -> advertisement.entities.target.getIconUrl()))
                .error(placeholderRes)
                .placeholder(placeholderRes)
                .into(new GuideIconTarget(mTargetImageView));

        final Advertisement.AdAttrs attrs = advertisement.attrs;

        mCaptionTextView.setText(attrs.caption);

        // Every type except gallery, session ads included, loads the cropped origin image into the
        // banner view.
        if (adsType != TimeLineItem.EntryType.SPONSOR_ADS_GALLERY) {
            Picasso.with(context)
                    .load(Utils.nullSafe(() -> attrs.image.origin.cropUrl))
                    .into(mBannerImageView);
        } else {
            // The click listener below is created only once, so it reads these fields rather than
            // capturing locals; a tap therefore always opens the ad from the latest bind, not the
            // first one.
            mGalleryAdvertisement = advertisement;
            mGalleryPlaceholderRes = placeholderRes;
            if(mPagerAdapter == null) {
                // Keeps two pages on each side of the current one alive, with a small margin
                // between pages.
                mPager.setOffscreenPageLimit(2);
                mPager.setPageMargin(context.getResources().getDimensionPixelSize(R.dimen.small_margin));
                mPagerAdapter = new AdsGalleryPagerAdapter();
                mPagerAdapter.setAdsClickListener(position -> {
                    final BaseActivity ba = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
                    ba.switchContent(
                            AdsGalleryFragment.newInstance(
                                    mGalleryAdvertisement,
                                    position,
                                    mGalleryPlaceholderRes,
                                    JsonUtils.buildObjectMapper()
                            )
                    );
                });
                mPager.setAdapter(mPagerAdapter);
            }
            // Images are replaced on every bind, including when the adapter already existed from
            // an earlier entry.
            mPagerAdapter.setImages(advertisement.attrs.images);
        }

        // URL choice: attrs.url by default; "ads.app" always switches to googlePlay, and
        // "ads.document" switches to fileurl only when it is non-empty. For example, a document ad
        // with an empty fileurl keeps attrs.url.
        if (adsType != TimeLineItem.EntryType.SPONSOR_ADS_SESSION) {
            String url = attrs.url;

            if ("ads.app".equals(advertisement.type)) {
                url = attrs.googlePlay;
            } else if ("ads.document".equals(advertisement.type)) {
                if (!TextUtils.isEmpty(attrs.fileurl)) {
                    url = attrs.fileurl;
                }
            }

            // final url must be a local final variable
            final String finalUrl = url;

            mButton.setText(attrs.button);
            // Each tap first reports the ad action with the attendee id, then opens the chosen URL
            // in a browser.
            mButton.setOnClickListener(view -> {
                // report ad action to Keen
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getKeenHelper().reportAdsAction(advertisement,
                        getBaseSocialContentAdapter().getMyAttendeeId());
                // open the url in a browser
                Utils.openBrowser(context, finalUrl);
            });
        } else {
            // create ViewHolder only if need
            if (mSessionViewHolder == null) {
                // The session row views are injected once into mSessionContainer, and the holder
                // is then reused for every later session ad bound here.
                mSessionViewHolder = new SessionsAdapter.SessionViewHolder();
                ButterKnife.inject(mSessionViewHolder, mSessionContainer);
            }


            fillSession(advertisement);
        }

        // The popup offers a single Hide item, which saves an AdsHideBriefcase keyed by the ad id
        // locally; returning true marks the click as handled.
        mMoreButton.setOnClickListener(view -> {
            final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            final MenuItem hideMenu = popupMenu.getMenu().add(context.getString(R.string.hide));
            hideMenu.setOnMenuItemClickListener(item -> {
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getBriefcaseHelper().saveLocal(new AdsHideBriefcase(advertisement.id));
                return true;
            });
            popupMenu.show();
        });
    }


    /**
     * Fills the session row from attrs.session with the title, bookmark icon, time range, location
     * and track colour, then attaches a new bookmark controller. It re-runs itself whenever
     * bookmarks change, so each call rebuilds all of this state from scratch.
     */
    private void fillSession(final Advertisement advertisement) {
        final Context context = getBaseSocialContentAdapter().getContext();
        final Session session = advertisement.attrs.session;
        // Both times are formatted as 24-hour clock times and later joined as "start - end", for
        // example "14:00 - 15:30".
        final String startHours = DateUtils.formatDateTime(context, session.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        final String endHours = DateUtils.formatDateTime(context, session.endTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        final KeenHelper keenHelper = getBaseSocialContentAdapter().getSocialAdapterContainer()
                .getBaseActivity().getKeenHelper();

        Utils.setValueOrHide(session.title, mSessionViewHolder.titleTextView);
        // Sessions in the user's schedule get the bookmarked icon at the left with a small
        // padding. Otherwise the drawables are cleared, so a reused row does not keep an earlier
        // session's icon.
        if (getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getBriefcaseHelper().isInMySchedule(session)) {
            mSessionViewHolder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
            mSessionViewHolder.titleTextView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.extra_small_margin));

        } else {
            mSessionViewHolder.titleTextView.setCompoundDrawables(null, null, null, null);
        }
        Utils.setValueOrHide(String.format("%s - %s", startHours, endHours), mSessionViewHolder.timeTextView);
        Utils.setValueOrHide(session.location, mSessionViewHolder.locationTextView);
        // A trackColor of -1 is shown as transparent; any other value is used directly as the
        // colour.
        if (session.trackColor == -1) {
            mSessionViewHolder.trackView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mSessionViewHolder.trackView.setBackgroundColor(session.trackColor);
        }

        // The anonymous subclass reports the ad action only when a reminder is being switched on,
        // and then delegates to the normal reminder handling in every case.
        final ScheduleBookmarkController scheduleBookmarkController = new ScheduleBookmarkController(
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getHelperRepository(),
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getBriefcaseEventId(),
                mSessionContainer,
                session) {
            @Override
            protected void setReminder(final String sessionId, final int minutes, boolean state) {
                if (state) {
                    keenHelper.reportAdsAction(advertisement,
                            AdsViewHolder.this.getBaseSocialContentAdapter().getMyAttendeeId());
                }
                super.setReminder(sessionId, minutes, state);
            }
        };
        // When bookmarks change, the row is filled again, which refreshes the bookmark icon and
        // replaces this controller with a new one.
        scheduleBookmarkController.setOnBookmarksNeedInvalidateListener(() ->
                AdsViewHolder.this.fillSession(advertisement));
        // A tap on the session reports the ad action and then opens the session detail screen by
        // the clicked session's id.
        scheduleBookmarkController.setOnItemClickListener((clickedSession) -> {
            final Session s = (Session) clickedSession;

            // report ad action to Keen
            keenHelper.reportAdsAction(advertisement,
                    getBaseSocialContentAdapter().getMyAttendeeId());

            // open session details screen
            getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                    .switchContent(SessionFragment.newInstance(null, s.id));
        });
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        final int layoutResource;
        // Any type other than gallery or session falls through to the simple layout.
        if (adsType == TimeLineItem.EntryType.SPONSOR_ADS_GALLERY) {
            layoutResource = R.layout.adapter_item_sponsored_ad_gallery;
        } else if (adsType == TimeLineItem.EntryType.SPONSOR_ADS_SESSION) {
            layoutResource = R.layout.adapter_item_sponsored_ad_session;
        } else {
            layoutResource = R.layout.adapter_item_sponsored_ad_simple;
        }
        return inflater.inflate(layoutResource, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        // Returns the icon chosen in the latest bindView, or the sponsored-post icon if nothing
        // has been bound yet.
        return adIcon;
    }

    /**
     * Maps the ad type string to its badge icon. "ads.banner" and any unrecognised type keep the
     * default sponsored-post icon.
     */
    private int getAdIcon(final String type) {
        int icon = R.drawable.ic_sponsored_post;
        switch (type) {
            case "ads.app":
                icon = R.drawable.ic_sponsored_app;
                break;
            case "ads.banner":
                break;
            case "ads.ecommerce":
                icon = R.drawable.ic_sponsored_ecommerce;
                break;
            case "ads.gallery":
                icon = R.drawable.ic_sponsored_gallery;
                break;
            case "ads.document":
                icon = R.drawable.ic_sponsored_document;
                break;
            case "ads.session":
                icon = R.drawable.ic_sponsored_session;
                break;
        }
        return icon;
    }
}
