package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.config.Appearance;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Banner on top of dashboards, event lists and timelines: the app or event colour, the event's
 * banner image when it has one, and its icon in the middle.
 */
public class HeaderView extends FrameLayout {

    /**
     * The colour used when none is known, the same default as the action bar's.
     */
    private static final int DEFAULT_COLOR = -14377763;

    private ImageView mBannerImageView;
    private ImageView mIconImageView;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The minimum height gives the header its size also as a list header, whose layout params
        // wrap the content.
        setMinimumHeight(Utils.dipToPixels(getContext(), 120));

        mBannerImageView = new ImageView(getContext());
        mBannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBannerImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final int iconSize = Utils.dipToPixels(getContext(), 72);
        mIconImageView = new ImageView(getContext());
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIconImageView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
    }

    public void setApperence(Appearance appearance) {
        setApperence(appearance, false);
    }

    /**
     * App look: its colour and icon, no banner. With fade the icon fades in once loaded. A colour
     * name Utils.getColor doesn't know keeps the default colour.
     */
    public void setApperence(Appearance appearance, boolean fade) {
        final int color = Utils.getColor(getContext(), appearance.color);
        setBackgroundColor(color != -1 ? color : DEFAULT_COLOR);
        clearBanner();
        final String iconUrl = Utils.nullSafe(() -> appearance.icon.getURL());
        RequestCreator request = Picasso.with(getContext())
                .load(iconUrl)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher);
        if (!fade) {
            request.noFade();
        }
        request.into(mIconImageView);
    }

    /**
     * Event look: the given colour under the event's banner, and the event icon.
     */
    public void setEventCard(EventCard eventCard, int color) {
        setBackgroundColor(color);
        final String bannerUrl = Utils.nullSafe(() -> eventCard.banner.getURL());
        final String iconUrl = Utils.nullSafe(() -> eventCard.icon.getURL());
        Picasso.with(getContext())
                .load(bannerUrl)
                .into(mBannerImageView);
        Picasso.with(getContext())
                .load(iconUrl)
                .placeholder(R.drawable.placeholder_event)
                .error(R.drawable.placeholder_event)
                .into(mIconImageView);
    }

    /**
     * Shown when the config can't be read: the default colour and the launcher icon.
     */
    public void showPlaceholder() {
        setBackgroundColor(DEFAULT_COLOR);
        clearBanner();
        Picasso.with(getContext()).cancelRequest(mIconImageView);
        mIconImageView.setImageResource(R.drawable.ic_launcher);
        setVisibility(VISIBLE);
    }

    private void clearBanner() {
        // A banner still loading for an earlier event card must not land afterwards.
        Picasso.with(getContext()).cancelRequest(mBannerImageView);
        mBannerImageView.setImageDrawable(null);
    }
}
