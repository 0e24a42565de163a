/*
 * Supplies the timeline's recent news card: the base holder takes the title, the button text and
 * the layouts from here, and calls createItemView and then bindRecentView for each news entry.
 * createItemView stores a ViewHolder in the view's tag, and bindRecentView reads it back, so
 * binding only works on views made by this class. Tapping an entry opens its detail page. The
 * bottom button looks up the news feature in the application config and opens its pager.
 */
package com.brivivel.android.app.adapters.timeline;

import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.guide.NewsDetailsFragment;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.timeline.recent.RecentItem;
import com.brivivel.android.app.model.timeline.recent.RecentNewsEntry;

import java.util.List;

public class RecentNewsViewHolder extends BaseRecentItemViewHolder<RecentNewsEntry> {

    /**
     * Holds the title and text views found once at creation, so binding needs no repeated view
     * lookups.
     */
    static class ViewHolder {

        @InjectView(R.id.text_text_view)
        TextView mText;

        @InjectView(R.id.title_text_view)
        TextView mTitle;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public RecentNewsViewHolder(BaseSocialContentAdapter timelineAdapter) {
        super(timelineAdapter);
    }

    @Override
    public String getTitle(RecentItem<RecentNewsEntry> recentItem) {
        // This uses a plain format string, not a plural resource, so the same wording is used for
        // any count: 4 entries put 4 in the placeholder.
        return String.format(getContext().getString(R.string.d_new_stories), recentItem.getItems().size());
    }

    @Override
    public String getBottomButtonText() {
        return getContext().getString(R.string.see_the_news_stream);
    }

    @Override
    public int getMoreLayoutResource() {
        return R.layout.social2_item_recent_news_last_page;
    }

    @Override
    public void handleMoreItemsClick() {
        BaseAppActivity activity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        activity.getHoustonProvider()
                .getApplicationConfig()
                .first()
                .subscribe(conf -> {
                    List<NewsFeature> features = conf.data.getFeaturesByClass(NewsFeature.class);
                    // If no news feature is configured, the tap does nothing; if there are
                    // several, only the first is opened.
                    if (features.size() > 0) {
                        activity.switchContent(
                                PagerFragment.newInstance(features.get(0))
                        );
                    }
                });
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_item_news, parent, false);
        itemView.setTag(new ViewHolder(itemView));
        return itemView;
    }

    @Override
    public void bindRecentView(View view, RecentNewsEntry item) {
        ViewHolder holder = (ViewHolder)view.getTag();

        holder.mText.setText(Html.fromHtml(item.entry.contentSnippet)); // TODO cut text if need
        holder.mTitle.setText(item.entry.title);
        view.setOnClickListener(v -> {
            BaseActivity activity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

            String title = item.entry.title;
            // The date and the time come from the device's date and time formats for this activity
            // and are joined with a space.
            String date = String.format("%s %s", DateFormat.getDateFormat(activity).format(item.entry.publishedDate),
                    DateFormat.getTimeFormat(activity).format(item.entry.publishedDate));

            activity.switchContent(
                    NewsDetailsFragment.newInstance(null, title, item.entry.link, date, item.entry.content)
            );
        });
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_recent_news;
    }
}
