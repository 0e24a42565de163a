/*
 * Timeline row that binds nothing and, on click, gets a login or profile-completion fragment from
 * the flow helper and shows it in the activity.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;

import rx.android.schedulers.AndroidSchedulers;

public class TimelineLoginViewHolder extends TimelineViewHolder {

    protected TimelineLoginViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    /**
     * The layout is static, so there is nothing item-specific to bind.
     */
    @Override
    protected void bindView(TimeLineItem entry, Context context) {
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.adapter_item_timeline_login, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_create_profile;
    }

    @Override
    public void onClick(View v) {
        // The fragment arrives through an observable. observeOn moves delivery to the main thread
        // because switchContent changes the activity's UI.
        getBaseSocialContentAdapter().mFlowUtils.loginOrCompleteProfileFragment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(f);
                });

    }
}
