/*
 * Shows the event's attendees as a searchable list sorted by name, and switches to an empty-state
 * panel when there are no attendees or no search matches. onCreate builds the adapter, requests an
 * update of all attendees and keeps the update stream. onViewCreated filters that stream, combines
 * it with the search input and shows either the list or an empty panel on the main thread.
 * Pull-to-refresh requests another update and stops the spinner on its first result, error or
 * completion. A row click opens the attendee's detail fragment, and the sign-up button opens the
 * login or profile flow, both through the base activity.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AttendeeFragment extends SearchableFragment implements Injectable {

    public static AttendeeFragment newInstance() {
        return new AttendeeFragment();
    }

    @Inject
    @BriefcaseEventId
    String mBriefcaseEventId;

    @Inject
    HelperRepository mHelperRepository;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    FlowUtils mFlowUtils;

    /**
     * This field and the view fields below it are filled by AttendeeFragment$$ViewInjector.inject
     * and set to null by its reset, so they are only valid while the view exists.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    View mEmtpyContainer;

    ListView mListView;

    TextView mNoProfilesTextView;

    TextView mBeTheFirstAttendeeTextview;

    LinearLayout mSignUpContainer;

    View mDivider;

    /**
     * Both fields are created in onCreate, so they outlive view recreation, and each new view
     * subscribes to the same stream again.
     */
    private AttendeeAdapter mAttendeeAdapter;
    private Observable<List<Attendee>> mAttendeeAllUpdates;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_attendee_list;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAttendeeAdapter = new AttendeeAdapter(
                getActivity(),
                mHelperRepository,
                mBriefcaseEventId);
        // Requested once before the stream is read; the returned value is discarded here, whereas
        // the refresh listener subscribes to it.
        mReactiveDataFacade.updateAttendeeAll();
        // The adapter's own click listener does the same as onItemClick: it opens
        // AttendeeActivityFragment for the clicked attendee's id.
        mAttendeeAdapter.setOnItemClickListener(obj -> {
            Attendee attendee = (Attendee) obj;
            getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(attendee.id));
        });

        mAttendeeAllUpdates = mReactiveDataFacade.getAttendeeAllUpdates();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before this point, because it is built in onCreate, which runs
        // before onViewCreated.
        mListView.setAdapter(mAttendeeAdapter);

		/* FIXME
        This is very strange filter by empty name.
		 */
        Observable<Observable<Attendee>> attendeeAllUpdates = mAttendeeAllUpdates.map(attendees -> Observable.from(attendees)
                .filter(attendee -> !TextUtils.isEmpty(attendee.badge.attrs.name)
                        && !attendee.isBanned()));

        // null signals that there are no attendees at all, as opposed to an empty search result
        Observable<List<Attendee>> searchResultUpdates = attendeeAllUpdates.publish(attendeesUpdates -> attendeesUpdates.switchMap(attendeesList -> {
            // Blocks until the filtered inner observable completes, which Observable.from over a
            // list does immediately. For example, if all three attendees are banned, the filter
            // leaves nothing and null is emitted, so the no-profiles state is shown.
            if (attendeesList.isEmpty().toBlocking().single()) {
                return Observable.just(null);
            } else {
                // Sorts the search matches by badge name, ignoring case, so "bob" comes before
                // "Carol". switchMap drops the search for an older attendee list when a newer list
                // arrives.
                return RxUtils.search(searchObs, attendeeAllUpdates)
                        .switchMap(searchResult -> searchResult.toSortedList((lhs, rhs)
                                -> lhs.badge.attrs.name.compareToIgnoreCase(rhs.badge.attrs.name)));
            }
        }));

        // This subscription writes to view fields, so it is tied to the view's lifetime rather
        // than the fragment's.
        unsubscribeOnDestroyView(searchResultUpdates
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // Null means there are no attendees at all, so the sign-up container
                            // and the "be the first" text are shown.
                            if (result == null) {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                mEmtpyContainer.setVisibility(View.VISIBLE);
                                mDivider.setVisibility(View.VISIBLE);
                                mSignUpContainer.setVisibility(View.VISIBLE);
                                mNoProfilesTextView.setText(R.string.no_profiles);
                                mBeTheFirstAttendeeTextview.setVisibility(View.VISIBLE);
                            } else if (result.isEmpty()) {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                mEmtpyContainer.setVisibility(View.VISIBLE);
                                mSignUpContainer.setVisibility(View.INVISIBLE);
                                mDivider.setVisibility(View.INVISIBLE);
                                mNoProfilesTextView.setText(R.string.no_search_result);
                                mBeTheFirstAttendeeTextview.setVisibility(View.GONE);
                            } else {
                                // The adapter is updated only for a non-empty result, so the old
                                // rows stay in it while the list is hidden.
                                mAttendeeAdapter.swap(result);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                mEmtpyContainer.setVisibility(View.GONE);
                            }
                        }));

        // materialize turns an error or completion into an ordinary item, so first() fires in
        // every case and the spinner always stops. The subscription is tied to the fragment's
        // lifetime, not the view's.
        mSwipeRefreshLayout.setOnRefreshListener(() -> unsubscribeOnDestroy(mReactiveDataFacade.updateAttendeeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .materialize()
                .first()
                .subscribe(o -> mSwipeRefreshLayout.setRefreshing(false))));
        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.people);
    }

    /**
     * The attendee is read from the adapter at position i; the row id l is not used.
     */
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        Attendee attendee = (Attendee) adapterView.getAdapter().getItem(i);
        getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(attendee.id));
    }

    /**
     * FlowUtils decides which fragment comes next, and that fragment is shown on the main thread
     * with Source.LEFT_MENU.
     */
    public void onSignUpClick() {
        unsubscribeOnDestroyView(mFlowUtils.loginOrCompleteProfileFragment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment ->
                        getBaseActivity().switchContent(fragment, Source.LEFT_MENU, false, true)));
    }

}
