/*
 * Base for timeline row holders. createView wraps the subclass's content layout in a container,
 * tags the row with the holder, injects views and binds the first item. The adapter later calls
 * the positioned bindView on recycled rows. Subclasses supply the content layout, item binding,
 * type icon and click behaviour. showLeftLine chooses between a container with connector lines and
 * icon and a plain container without them.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;

public abstract class TimelineViewHolder implements View.OnClickListener {

    @Nullable
    @InjectView(R.id.lineTop)
    View topLine;

    @Nullable
    @InjectView(R.id.lineBottom)
    View bottomLine;

    @Nullable
    @InjectView(R.id.item_type_icon)
    ImageView itemTypeIcon;
    /**
     * Must be set before createView, since it decides the container layout and whether bindView
     * touches the line and icon views.
     */
    private boolean showLeftLine = true;

    protected final BaseSocialContentAdapter mBaseSocialContentAdapter;

    protected TimelineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        mBaseSocialContentAdapter = baseSocialContentAdapter;
    }

    protected abstract void bindView(TimeLineItem entry, Context context);

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup parent);

    protected abstract int getTypeIconResource();

    public BaseSocialContentAdapter getBaseSocialContentAdapter() {
        return mBaseSocialContentAdapter;
    }

    public void setShowLeftLine(boolean showLeftLine) {
        this.showLeftLine = showLeftLine;
    }

    public View createView (LayoutInflater inflater, ViewGroup parent, TimeLineItem item, Position position) {
        View view;
        if (showLeftLine) {
            // Order matters here. The tag lets the adapter recognise and reuse this row, injection
            // must come before bindView because bindView reads the injected fields, and the
            // listener is attached only after the first bind.
            view = inflater.inflate(R.layout.timeline_container, parent, false);
            final ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.item_container);
            View contentView = inflateView(inflater, itemLayout);
            itemLayout.addView(contentView);
            view.setTag(this);
            ButterKnife.inject(this, view);
            bindView(item, inflater.getContext(), position);
            view.setOnClickListener(this);
        } else {
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.session_polls_container, parent, false);
            view = layout;
            View contentView = inflateView(inflater, parent);
            layout.addView(contentView);
            layout.setTag(this);
            // Injection searches only the content view, so line and icon fields are filled only if
            // the content layout has them. bindView leaves them alone in this mode.
            ButterKnife.inject(this, contentView);
            bindView(item, inflater.getContext(), position);
            layout.setOnClickListener(this);
        }
        return view;
    }

    public void bindView(TimeLineItem item, Context context, Position position) {
        bindView(item, context);
        if (showLeftLine) {
            // With showLeftLine true, the container must provide lineTop, lineBottom and
            // item_type_icon, or these calls fail on null. TOP hides the top line, BOTTOM hides
            // the bottom one, SINGLE hides both and CENTER hides neither.
            topLine.setVisibility(position == Position.TOP || position == Position.SINGLE ? View.INVISIBLE : View.VISIBLE);
            bottomLine.setVisibility(position == Position.BOTTOM || position == Position.SINGLE ? View.INVISIBLE : View.VISIBLE);
            itemTypeIcon.setImageResource(getTypeIconResource());
        }
    }

    @Override
    public void onClick(View v) {
        // nothing by default
    }

    public enum Position {TOP, CENTER, BOTTOM, SINGLE}
}
