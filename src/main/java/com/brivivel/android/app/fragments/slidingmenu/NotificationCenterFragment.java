package com.brivivel.android.app.fragments.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.NotificationClearBriefcase;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The right drawer: likes, replies and mentions concerning the user, newest first. A story is
 * cleared (through a notification-clear briefcase) when it is opened or on "clear all"; the action
 * bar's dot shows while any story is left.
 */
public class NotificationCenterFragment extends BaseAppFragment implements Injectable {

    @InjectView(R.id.list) ListView mListView;
    @InjectView(R.id.empty) TextView mEmptyView;

    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject BriefcaseHelper mBriefcaseHelper;
    @AppId @Inject String mAppId;

    private StoriesAdapter mAdapter;

    /**
     * Where a story leads: the post or photo it is about, in a modal screen of the story's event.
     * Stories about anything else open the event itself. Also used for the push notifications of
     * stories.
     */
    public static Intent handleAbstractStoryClick(Context context, AbstractStory story, String appId) {
        final AbstractTimeLineContentEntry target = story.entry.target;
        if (target instanceof TimeLinePostContentEntry) {
            return ModalEventActivity.intent(context, appId, story.getEvent(),
                    PostDetailsFragment.newInstance(target.id, false));
        } else if (target instanceof TimeLinePhotoContentEntry) {
            return ModalEventActivity.intent(context, appId, story.getEvent(),
                    PhotoDetailsFragment.newInstance(new String[]{target.id}, 0));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        BaseAppActivity.putArgs(intent, appId, story.getEvent());
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_notification_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new StoriesAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        // Ids of the cleared notifications; a clear that was undone (hidden) does not count.
        Observable<Set<String>> clearedIds = mBriefcaseHelper.getBriefcaseObservable()
                .map(briefcases -> {
                    Set<String> ids = new HashSet<>();
                    for (Briefcase briefcase : briefcases) {
                        if (briefcase instanceof NotificationClearBriefcase && !briefcase.hidden.status) {
                            ids.add(((NotificationClearBriefcase) briefcase).attrs.notification);
                        }
                    }
                    return ids;
                });

        unsubscribeOnDestroyView(Observable.combineLatest(mReactiveDataFacade.getNotifications(), clearedIds,
                (notifications, cleared) -> {
                    List<AbstractStory> stories = new ArrayList<>();
                    for (Object notification : notifications) {
                        if (notification instanceof AbstractStory && !cleared.contains(((AbstractStory) notification).getId())) {
                            stories.add((AbstractStory) notification);
                        }
                    }
                    Collections.sort(stories, Collections.reverseOrder(Utils.compareBy(AbstractStory::getTimeStamp)));
                    return stories;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stories -> {
                    mAdapter.swap(stories);
                    getBaseActivity().setHasNewNotifications(!stories.isEmpty());
                }, ex -> Timber.e(ex, "can not show notifications")));
    }

    /**
     * Called by the activity when the drawer opens: fetches the newest notifications, which reach
     * the list through the store.
     */
    public void onNotificationCenterOpened() {
        unsubscribeOnDestroyView(mReactiveDataFacade.updateNotifications()
                .subscribe(RxUtils.nop()));
    }

    @OnItemClick(R.id.list)
    void onStoryClick(int position) {
        AbstractStory story = mAdapter.getItem(position);
        mBriefcaseHelper.clearNotification(story);
        startActivity(handleAbstractStoryClick(getActivity(), story, mAppId));
    }

    @OnClick(R.id.clear_all_button)
    void onClearAllClick() {
        // A copy, since each clear makes the list emit again.
        for (AbstractStory story : new ArrayList<>(mAdapter.getItems())) {
            mBriefcaseHelper.clearNotification(story);
        }
    }

    /**
     * Story rows, worded from the side of the user whose post or photo it concerns.
     */
    static class StoriesAdapter extends ImmutableListCustomViewAdapter<AbstractStory, StoriesAdapter.StoryViewHolder> {

        StoriesAdapter(Context context) {
            super(context, R.layout.adapter_item_story, StoryViewHolder.class);
        }

        @Override
        protected void bindView(StoryViewHolder holder, AbstractStory story, int position, View convertView, ViewGroup parent) {
            // The same wording as the timeline's story rows: a target that is no post is a photo,
            // and a verb other than "like" is a comment.
            final boolean isPost = story.entry.target instanceof TimeLinePostContentEntry;
            final int text = "like".equals(story.entry.verb)
                    ? (isPost ? R.string.liked_s_post : R.string.liked_s_photo)
                    : (isPost ? R.string.commented_s_post : R.string.commented_s_photo);
            holder.content.setText(getContext().getString(text, story.entry.target.owner.badge.attrs.name));
            holder.time.setText(Utils.getRelativeTimeSpanString(story.getTimeStamp().getTime(), getContext()));
        }

        public static class StoryViewHolder {
            @InjectView(R.id.content_text_view) TextView content;
            @InjectView(R.id.time_text_view) TextView time;
        }
    }
}
