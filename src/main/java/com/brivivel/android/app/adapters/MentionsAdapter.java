/*
 * Feeds attendee rows to a mention picker and narrows them as the user types. It keeps two lists:
 * origin, the full list last passed in, and the displayed list inside the base adapter. Filtering
 * reads origin and builds the matching sublist, and publishResults installs that sublist as the
 * displayed list. Because of this, a filter never shrinks origin, and a later, shorter query can
 * bring rows back. bindView fills in the name, company, position and a rounded avatar for each
 * row.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MentionsAdapter extends ImmutableListCustomViewAdapter<Attendee, MentionsAdapter.MentionsViewHolder> implements Filterable {

    /**
     * Full unfiltered list. It is set in the constructor and by swap, and read by
     * performFiltering.
     */
    List<Attendee> origin;

    MentionsHelper mMentionsHelper;

    /**
     * Created once in the constructor, so getFilter returns the same Filter on every call.
     */
    private final Filter mFilter;

    public static MentionsAdapter create(
            Context context,
            List<Attendee> items) {
        return new MentionsAdapter(
                context,
                items);
    }

    private MentionsAdapter(Context context,
                            List<Attendee> items) {
        super(context, R.layout.adapter_item_mention, items, MentionsViewHolder.class);
        mMentionsHelper = new MentionsHelper(context);
        // origin starts as the same items argument that was handed to the base adapter.
        origin = items;
        mFilter = createFilter();
    }

    /**
     * origin follows every outside swap; publishResults bypasses it, so each filter pass
     * runs over the full list last given to the adapter.
     */
    @Override
    public void swap(List<Attendee> newItems) {
        origin = newItems;
        super.swap(newItems);
    }

    @Override
    protected void bindView(MentionsViewHolder holder, Attendee item, int position, View convertView, ViewGroup parent) {
        Utils.setValueOrHide(item.getSafeName(), holder.name);
        Utils.setValueOrHide(item.badge.attrs.company, holder.company);
        Utils.setValueOrHide(item.badge.attrs.position, holder.position);
        String icon = Utils.nullSafe(() -> item.badge.attrs.icon, null);
        // A null or empty icon, as judged by TextUtils.isEmpty, takes the else branch and loads
        // the no_avatar drawable directly.
        if (!TextUtils.isEmpty(icon)) {
            // Picasso shows no_avatar while the photo loads and if it fails. The rounding gets
            // round_radius less event_icon_border as its first argument and event_icon_border as
            // its second; for example, 24 px and 2 px give 22 and 2.
            Picasso.with(getContext())
                    .load(icon)
                    .placeholder(R.drawable.no_avatar)
                    .error(R.drawable.no_avatar)
                    .fit()
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius) - getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                            getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(holder.icon);
        } else {
            // The fallback avatar gets the same fit and rounding, so rows with and without a photo
            // look alike.
            Picasso.with(getContext())
                    .load(R.drawable.no_avatar)
                    .fit()
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius) - getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                            getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(holder.icon);
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    // Filters the original attendee list by full name against the typed query.
    private Filter createFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(final CharSequence query) {
                final FilterResults results = new FilterResults();
                // No scheduler is set, so the chain runs synchronously on the filter's thread, and
                // results is filled before it is returned.
                Observable
                        .just(origin)
                        .flatMap(Observable::from)
                        .filter(new Func1<Attendee, Boolean>() {
                            @Override
                            public Boolean call(Attendee item) {
                                // Case-insensitive substring match on the full name. The query
                                // "ann" keeps "Joanne Smith" because "joanne smith" contains
                                // "ann", and an empty query matches every attendee.
                                return item.getSafeFullName().toLowerCase().contains(((String)query).toLowerCase());
                            }
                        })
                        .toList()
                        .subscribe(new Action1<List<Attendee>>() {
                            @Override
                            public void call(List<Attendee> list) {
                                results.count = list.size();
                                results.values = list;
                            }
                        });
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When nothing matches, this installs an empty list rather than null, since toList
                // still emits once for zero items.
                MentionsAdapter.super.swap((List<Attendee>) results.values);
            }
        };
    }

    /**
     * inject and reset in MentionsAdapter$MentionsViewHolder$$ViewInjector fill and clear these
     * fields.
     */
    public static class MentionsViewHolder {
        ImageView icon;
        TextView name;
        TextView position;
        TextView company;
    }
}
