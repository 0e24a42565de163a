/*
 * Supplies the timeline's recent tweets card: the base holder takes the title, the button text and
 * the layouts from here, and creates and binds one view per tweet status. Each view shows the
 * author's profile image and a text block with the author name in bold on the first line and the
 * tweet below it, with the first two lines indented by a fixed margin. Tapping a tweet opens its
 * detail page. The bottom button finds the Twitter feature in the application config and opens its
 * pager.
 */
package com.brivivel.android.app.adapters.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.TweetDetailsFragment;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.brivivel.android.app.model.timeline.recent.RecentItem;
import com.brivivel.android.app.utils.Truss;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import twitter4j.Status;

public class RecentTwitterViewHolder extends BaseRecentItemViewHolder<Status> {

    /**
     * ButterKnife.inject fills these fields in createItemView, and the holder is kept in the
     * view's tag for bindRecentView.
     */
    public static class ViewHolder {
        @InjectView(R.id.imageView)
        public ImageView imageView;

        @InjectView(R.id.text)
        public TextView text;
    }

    /**
     * This is 40 dp converted to pixels once per holder, so a screen with density 2.0 gives 80 px.
     */
    private final int iconMargin;

    public RecentTwitterViewHolder(BaseSocialContentAdapter timelineAdapter) {
        super(timelineAdapter);
        iconMargin = Utils.dipToPixels(timelineAdapter.getContext(), 40);
    }

    @Override
    public String getTitle(RecentItem<Status> recentItem) {
        return String.format(getContext().getString(R.string.d_new_tweets), recentItem.getItems().size());
    }

    @Override
    public String getBottomButtonText() {
        return getContext().getString(R.string.see_the_full_twitter_stream);
    }

    @Override
    public int getMoreLayoutResource() {
        return R.layout.social2_item_recent_tweets_last_page;
    }

    @Override
    public void handleMoreItemsClick() {
        BaseAppActivity activity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        // This follows the same flow as the news card: take the first emitted config, open a pager
        // for the first Twitter feature, and do nothing when there is none.
        activity.getHoustonProvider()
                .getApplicationConfig()
                .first()
                .subscribe(conf -> {
                    List<TwitterFeature> features = conf.data.getFeaturesByClass(TwitterFeature.class);
                    if (features.size() > 0) {
                        activity.switchContent(
                                PagerFragment.newInstance(features.get(0))
                        );
                    }
                });
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_item_twitter, parent, false);
        final ViewHolder holder = new ViewHolder();
        ButterKnife.inject(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindRecentView(View view, Status item) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // fit() resizes the image to the ImageView's measured size and waits for layout if the
        // view is not yet measured.
        Picasso.with(view.getContext()).load(item.getUser().getBiggerProfileImageURL()).fit().into(holder.imageView);

        final String username = item.getUser().getName();
        final String tweet = item.getText();

        // The leading-margin span is pushed first and never popped, so it spans the whole text.
        // The bold span is popped before the newline, so only the user name is bold.
        final CharSequence postText = new Truss().pushSpan(new LeadingMarginSpan.LeadingMarginSpan2() {
            @Override
            public int getLeadingMarginLineCount() {
                // Together with getLeadingMargin, this gives the first two lines iconMargin pixels
                // of indent and every later line zero.
                return 2;
            }

            @Override
            public int getLeadingMargin(boolean first) {
                return first ? iconMargin : 0;
            }

            // Nothing is drawn here, so the margin stays empty space.
            @Override
            public void drawLeadingMargin(Canvas c, Paint p,
                                          int x, int dir, int top, int baseline,
                                          int bottom, CharSequence text,
                                          int start, int end, boolean first,
                                          Layout layout) {
            }
        })
                .pushSpan(new StyleSpan(android.graphics.Typeface.BOLD))
                .append(username)
                .popSpan()
                .append('\n')
                .append(tweet)
                .build();

        holder.text.setText(postText);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tweet id is passed as a decimal string, with null as the first argument.
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(
                        TweetDetailsFragment.newInstance(null, String.valueOf(item.getId()))
                );
            }
        });
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_twitter;
    }
}
