package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;

/**
 * Row for entry types this version cannot show: an empty row that keeps the timeline line going,
 * so newer server types do not break the list.
 */
public class StubViewHolder extends TimelineViewHolder {

    protected StubViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    /**
     * Nothing of the item is shown.
     */
    @Override
    protected void bindView(TimeLineItem entry, Context context) {
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.empty, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_message;
    }
}
