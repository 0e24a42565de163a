/*
 * Binds tuples that pair an Event (first) with its EventCard (second) into rows showing name, date
 * span, venue and a rounded icon. The card supplies the displayed text and image, while the event
 * only decides whether the checked-in mark is visible. Status marks are reset on every bind
 * because rows are recycled.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.InjectView;

public class EventCardAdapter extends ImmutableListCustomViewAdapter<ReactiveDataFacade.EventCardTuple, EventCardAdapter.ViewHolder> {
    public EventCardAdapter(Context context, List<ReactiveDataFacade.EventCardTuple> eventCards) {
        super(context, R.layout.adapter_item_event_card, eventCards, ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, ReactiveDataFacade.EventCardTuple eventCard, int position, View convertView, ViewGroup parent) {
        // Tuple members are cast on each use, so first must be an Event and second an EventCard.
        Utils.setValueOrHide(((EventCard) eventCard.second).name, holder.name);
        // Utils.getDateSpan combines the start and end dates, and the result goes through
        // setValueOrHide like the other text fields.
        Utils.setValueOrHide(Utils.getDateSpan(((EventCard) eventCard.second).startDate, ((EventCard) eventCard.second).endDate), holder.date);
        Utils.setValueOrHide(((EventCard) eventCard.second).venue, holder.location);

        // Falls back to the bundled event placeholder when the icon, its origin or its crop URL is
        // missing or empty.
        if (((EventCard) eventCard.second).icon == null ||
                ((EventCard) eventCard.second).icon.origin == null ||
                TextUtils.isEmpty(((EventCard) eventCard.second).icon.origin.cropUrl)) {
            // The local placeholder is rounded with the full round_radius.
            Picasso.with(getContext())
                    .load(R.drawable.placeholder_event)
                    .fit()
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                            getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(holder.icon);
        } else {

        // A remote crop is rounded with round_radius minus event_icon_border, and it shows the
        // placeholder until the download completes.
        Picasso.with(getContext())
                .load(((EventCard) eventCard.second).icon.origin.cropUrl)
                .placeholder(R.drawable.placeholder_event)
                .fit()
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.round_radius) -
                                getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                        getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                .into(holder.icon); }

        // All three marks are hidden first so a recycled row does not keep a mark from the item it
        // showed before; only the checked-in mark can be turned back on here.
        holder.checkinedImageView.setVisibility(View.GONE);
        holder.unlockedImageView.setVisibility(View.GONE);
        holder.eventbriteImageView.setVisibility(View.GONE);

        // A null attendee leaves the mark hidden, as does an attendee that is not checked in.
        if(((Event) eventCard.first).attendee != null && ((Event) eventCard.first).attendee.checkedIn){
            holder.checkinedImageView.setVisibility(View.VISIBLE);
        }

    }

    public static class ViewHolder {
        @InjectView(R.id.icon) public ImageView icon;
        @InjectView(R.id.name) public TextView name;
        @InjectView(R.id.date) public TextView date;
        @InjectView(R.id.location) public TextView location;

        @InjectView(R.id.checkined_image_view) public View checkinedImageView;
        @InjectView(R.id.unlocked_image_view) public View unlockedImageView;
        @InjectView(R.id.eventbrite_image_view) public View eventbriteImageView;
    }
}
