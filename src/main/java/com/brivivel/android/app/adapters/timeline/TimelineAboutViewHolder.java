package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.utils.Utils;

import java.util.List;

import timber.log.Timber;

/**
 * Timeline card inviting the user to read about the event; tapping it opens the event's About
 * feature. Its title is static, so only the card's time is bound.
 */
public class TimelineAboutViewHolder extends TimelineViewHolder {

    @InjectView(R.id.time_text_view)
    TextView mTimeTextView;

    protected TimelineAboutViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    protected void bindView(TimeLineItem entry, Context context) {
        mTimeTextView.setText(Utils.getRelativeTimeSpanString(entry.getTimeStamp().getTime(), context));
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.timeline_about, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.icon_31;
    }

    @Override
    public void onClick(View v) {
        BaseAppActivity activity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        // Only the first config emission is used, so a tap navigates at most once. Nothing happens
        // when no About feature is configured.
        activity.getHoustonProvider()
                .getApplicationConfig()
                .first()
                .subscribe(conf -> {
                    List<AboutFeature> features = conf.data.getFeaturesByClass(AboutFeature.class);
                    if (features.size() > 0) {
                        activity.switchContent(LeftMenuFragment.getFeatureFragment(activity.getKeenHelper(), features.get(0), activity));
                    }
                }, ex -> Timber.e(ex, "can not open about"));
    }
}
