/*
 * Supplies the timeline's recent attendees card: the base holder takes the title, the button text
 * and the layouts from here, then creates and binds one badge view per attendee. Each badge shows
 * the name, company, position and avatar from the attendee's badge attributes and opens that
 * attendee's activity page on tap. The bottom button opens the full attendee list.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.timeline.recent.RecentItem;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

public class RecentAttendeesViewHolder extends BaseRecentItemViewHolder<Attendee> {

    public RecentAttendeesViewHolder(BaseSocialContentAdapter timelineAdapter) {
        super(timelineAdapter);
    }

    @Override
    public String getTitle(RecentItem<Attendee> recentItem) {
        int count = recentItem.getItems().size();
        Context ctx = getContext();
        // The count both picks the plural form and fills its placeholder, so three attendees
        // select the "other" form and print 3.
        return ctx.getResources().getQuantityString(R.plurals.d_people_joined, count, count);
    }

    @Override
    public String getBottomButtonText() {
        return getContext().getString(R.string.show_all);
    }

    @Override
    public int getMoreLayoutResource() {
        return R.layout.social2_item_recent_badges_last_page;
    }

    @Override
    public void handleMoreItemsClick() {
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(AttendeeFragment.newInstance());
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_timeline_badge, parent, false);

        // Setup padding
        int smallMargin = parent.getContext().getResources()
                .getDimensionPixelSize(R.dimen.small_margin);
        // The same small_margin value pads all four sides.
        itemView.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);

        // Setup background
        Utils.setupBackgroundResource(itemView, R.drawable.border);

        // INVISIBLE rather than GONE keeps the time field's space in the layout while showing
        // nothing there.
        itemView.findViewById(R.id.time_text_view).setVisibility(View.INVISIBLE);

        return itemView;
    }

    @Override
    public void bindRecentView(View view, Attendee item) {
        TextView nameTextView = (TextView) view.findViewById(R.id.name_text_view);
        TextView positionTextView = (TextView) view.findViewById(R.id.position_text_view);
        TextView companyTextView = (TextView) view.findViewById(R.id.company_text_view);
        ImageView badgeIcon = (ImageView) view.findViewById(R.id.badge_icon);

        // With no badge or attributes there is nothing to show, so the views keep whatever they
        // held and no click listener is set.
        if (item == null || item.badge == null || item.badge.attrs == null) {
            return;
        }

        Attributes attrs = item.badge.attrs;
        Utils.setValueOrHide(attrs.name, nameTextView);
        Utils.setValueOrHide(attrs.company, companyTextView);
        Utils.setValueOrHide(attrs.position, positionTextView);

        // An empty icon string becomes null because Picasso rejects an empty path but treats null
        // as no image, which shows the no_avatar placeholder.
        String icon = TextUtils.isEmpty(attrs.icon) ? null : attrs.icon;
        Picasso.with(view.getContext()).load(icon).placeholder(R.drawable.no_avatar).error(R.drawable.no_avatar).into(badgeIcon);

        // The lambda captures this attendee, so each bind replaces the listener with one for the
        // current item's id.
        view.setOnClickListener(v -> {
            getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(item.id));
        });
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_recent_people;
    }
}
