/*
 * Base list adapter for social timeline content. The constructor takes the context from the
 * container's activity and has that activity inject the four provider fields, so they are set
 * before any subclass constructor body runs. It also holds state shared with its row view holders:
 * a string-keyed custom store, the current attendee id, and a stream of update requests that emits
 * before each requestUpdate refresh. Login-gated actions are delegated to FlowUtils together with
 * the container's activity.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public abstract class BaseSocialContentAdapter extends BaseAdapter {

    @Inject
    public SocialProvider mSocialProvider;

    @Inject
    public ReactiveDataFacade mReactiveDataFacade;

    @Inject
    public FlowUtils mFlowUtils;

    @Inject
    public LocalTimelineManager mLocalTimelineManager;

    protected Context mContext;

    private final SocialAdapterContainer mSocialAdapterContainer;

    /**
     * Raw PublishSubject: it reaches only current subscribers, so requests made before someone
     * subscribes are not replayed.
     */
    private final PublishSubject updates = PublishSubject.create();

    public Context getContext() {
        return mContext;
    }

    private String myAttendeeId;

    public BaseSocialContentAdapter(SocialAdapterContainer socialAdapterContainer) {
        this.mSocialAdapterContainer = socialAdapterContainer;
        mContext = socialAdapterContainer.getBaseActivity();
        // Field injection happens here, inside the base constructor; subclass field initializers
        // have not run yet at this point.
        socialAdapterContainer.getBaseActivity().inject(this);
    }

    /**
     * Plain HashMap shared by every view holder of this adapter; holders namespace their own keys,
     * and values live only as long as the adapter.
     */
    private final Map<String, Object> customStore = new HashMap<>();

    public Map<String, Object> getCustomStore() {
        return customStore;
    }

    protected void requestUpdate() {
        // Emits null purely as a signal to getUpdatesRequests subscribers, then refreshes this
        // list.
        updates.onNext(null);
        notifyDataSetChanged();
    }

    public Observable getUpdatesRequests() {
        return updates.asObservable();
    }

    public SocialAdapterContainer getSocialAdapterContainer() {
        return mSocialAdapterContainer;
    }

    public String getMyId() {
        return myAttendeeId;
    }

    public Subscription loginedAction(Action0 action) {
        return mFlowUtils.loginedAction(action, getSocialAdapterContainer().getBaseActivity());
    }

    public Subscription loginedAction(Action1<Attendee> action) {
        return mFlowUtils.loginedAction(action, getSocialAdapterContainer().getBaseActivity());
    }

    public void setMyAttendeeId(String myAttendeeId) {
        // TextUtils.equals treats two nulls as equal, so setting the same id, or null again, does
        // not trigger a refresh.
        if (!TextUtils.equals(myAttendeeId, this.myAttendeeId)) {
            this.myAttendeeId = myAttendeeId;
            notifyDataSetChanged();
        }
    }

    public String getMyAttendeeId() {
        return myAttendeeId;
    }
}
