/*
 * Lists events in a menu. Each row shows the event's name, its rounded icon and a checkout button.
 * Rows are EventCardTuple values, and the EventCard in their second element is what gets drawn.
 * Tapping the checkout view hands the whole tuple to the CheckoutListener given at construction.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import butterknife.InjectView;

public class MenuEventAdapter extends ImmutableListCustomViewAdapter<ReactiveDataFacade.EventCardTuple, MenuEventAdapter.EventViewHolder> {

    public static class EventViewHolder {
        @InjectView(R.id.icon) public ImageView icon;
        @InjectView(R.id.name) public TextView name;
        @InjectView(R.id.checkout) ImageView checkoutView;
    }

    /**
     * Supplied by the constructor and called on every checkout tap.
     */
    private final CheckoutListener mCheckoutListener;

    public MenuEventAdapter(Context context, CheckoutListener checkoutListener) {
        super(context, R.layout.adapter_item_menu_event, EventViewHolder.class);
        mCheckoutListener = checkoutListener;
    }

    @Override
    protected void bindView(EventViewHolder holder, ReactiveDataFacade.EventCardTuple item, int position, View convertView, ViewGroup parent) {
        holder.name.setText(item.second.name);
        EventCard tempEvent = item.second;
        // The icon URL is the crop URL of the icon's origin, read through Utils.nullSafe.
        // placeholder_event shows while loading and on error, and the rounding uses the
        // small_margin and event_icon_border dimensions.
        Picasso.with(getContext())
                .load((String) Utils.nullSafe(() -> tempEvent.icon.origin.cropUrl))
                .placeholder(R.drawable.placeholder_event)
                .error(R.drawable.placeholder_event)
                .fit()
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.small_margin),
                        getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                .into(holder.icon);

        // A new listener is set on every bind, so a recycled row reports the tuple it shows now,
        // not the one it showed before.
        holder.checkoutView.setOnClickListener(v -> mCheckoutListener.checkout(item));

        // The checkout icon is tinted with a fixed opaque color literal rather than a color
        // resource.
        Utils.setImageViewOverrideColor(holder.checkoutView, 0xFF6C6C6C);
    }

    /**
     * Implemented by the owner of the adapter, which receives the tapped row's tuple.
     */
    public interface CheckoutListener {
        void checkout(ReactiveDataFacade.EventCardTuple eventCardTuple);
    }
}
