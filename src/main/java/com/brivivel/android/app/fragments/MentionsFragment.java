/*
 * Lets the user pick an attendee to mention, or keep typed free text, and hands the choice back to
 * the target fragment. The field is seeded with '@' plus any edited mention, and each text change
 * becomes a search over a filtered, sorted attendee list whose matches fill the list view. A
 * result goes to the target fragment's onActivityResult with RESULT_OK, and the fragment closes,
 * on a list pick, on exit, when the field is emptied, or when nothing matches and the text ends in
 * a space. Callers must set a target fragment first.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.MentionsAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.WidgetObservable;

public class MentionsFragment extends BaseAppFragment implements Injectable {
    
    /**
     * Extra keys of the result intent; the attendee flag and id are put only on a list pick, and
     * the edited flag is true whenever the fragment was opened with an edit mention.
     */
    public static final String RESULT_ATTENDEE_ID = "MentionsFragment.RESULT_ATTENDEE_ID";
    public static final String RESULT_TEXT = "MentionsFragment.RESULT_TEXT";
    public static final String RESULT_IS_ATTENEE = "MentionsFragment.RESULT_IS_ATTENEE";
    public static final String RESULT_IS_EDITED = "MentionsFragment.RESULT_IS_EDITED";

    private static final String PARAM_TITLE = "MentionsFragment.PARAM_TITLE";
    private static final String PARAM_EDIT = "MentionsFragment.PARAM_EDIT";
    @InjectView(R.id.mention)
    EditText mMention;
    @InjectView(R.id.list)
    ListView mListView;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    public static MentionsFragment newInstance(String title) {
        return newInstance(title, null);
    }

    /**
     * A null or empty editMention is left out of the arguments, so such a fragment reports
     * RESULT_IS_EDITED false.
     */
    public static MentionsFragment newInstance(String title, String editMention) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        if(!TextUtils.isEmpty(editMention)) {
            args.putString(PARAM_EDIT, editMention);
        }
        MentionsFragment fragment = new MentionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mentions;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Refreshes attendees, falling back to the first list from getAttendeeAllUpdates if the
        // refresh fails, then keeps those with a non-empty badge name who are not banned, sorted
        // by name ignoring case; nothing runs until the search below subscribes.
        final Observable<List<Attendee>> attendeeListObservable = mReactiveDataFacade.updateAttendeeAll()
                .onErrorResumeNext(ex -> mReactiveDataFacade.getAttendeeAllUpdates().first())
                .flatMap(attendees -> Observable.from(attendees)
                        .filter(attendee -> !TextUtils.isEmpty(attendee.badge.attrs.name) && !attendee.isBanned())
                        .toSortedList((lhs, rhs) -> lhs.badge.attrs.name.compareToIgnoreCase(rhs.badge.attrs.name)));

        unsubscribeOnDestroyView(WidgetObservable.text(mMention)
                .map(event -> event.text())
                .switchMap((charSequence) -> {
                    if(charSequence.length() == 0) {
                        Intent data = new Intent();
                        data.putExtra(RESULT_TEXT, "");
                        data.putExtra(RESULT_IS_EDITED, (getArguments() != null && getArguments().containsKey(PARAM_EDIT)));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        closeFragment();
                        // the leading '@' was removed, nothing left to search
                        return Observable.<List<Attendee>>empty();
                    }
                    // Drops the leading '@', lowercases and trims: "@ Ann " becomes "ann".
                    String searchString = charSequence.subSequence(1, charSequence.length()).toString().toLowerCase().trim();
                    // With a query, only the first list is taken and filtered to names containing
                    // it, keeping the sorted order; with just "@" or "@ " the full list stream is
                    // used unchanged.
                    Observable<List<Attendee>> attendeeListObservable1 =
                        !TextUtils.isEmpty(searchString.trim()) ?
                            attendeeListObservable.first().flatMap(list -> Observable.from(list)
                            .filter(attendee -> attendee.badge.attrs.name.toLowerCase().contains(searchString))
                            .toList())
                            : attendeeListObservable;
                    return attendeeListObservable1;
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(attendees -> {
                    // No match plus a trailing space ends the mention as free text: if no name
                    // contains "zed", typing "@zed " returns "@zed " with its leading '@' and
                    // closes.
                    if (attendees.isEmpty() && mMention.getText().toString().endsWith(" ")) {
                        Intent data = new Intent();
                        data.putExtra(RESULT_TEXT, mMention.getText().toString());
                        data.putExtra(RESULT_IS_EDITED, (getArguments() != null && getArguments().containsKey(PARAM_EDIT)));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        closeFragment();
                    } else {
                        // A new adapter is built for every emitted list.
                        mListView.setAdapter(MentionsAdapter.create(getActivity(), attendees));
                    }
                }));

        // Set after the subscription above so this change is seen and loads the full list.
        mMention.setText("@");

        if(getArguments() != null && getArguments().containsKey(PARAM_EDIT)) {
            // The appended text follows the '@', so the search strips only the '@' and filters by
            // the edited mention.
            mMention.getText().append(getArguments().getString(PARAM_EDIT));
        }

        // Posted to the view's queue so focus and a cursor at the end of the text are applied
        // after this method returns.
        mMention.post(() -> {
            mMention.requestFocus();
            mMention.setSelection(mMention.getText().length());
        });
    }

    @Override
    protected boolean hideKeyboardOnPause() {
        return false;
    }

    @OnItemClick(R.id.list)
    public void onItemClick(int position) {
        // The result carries the attendee's safe name and id and marks the text as an attendee.
        Attendee attendee = (Attendee) mListView.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra(RESULT_TEXT, attendee.getSafeName());
        data.putExtra(RESULT_IS_ATTENEE, true);
        data.putExtra(RESULT_ATTENDEE_ID, attendee.getId());
        data.putExtra(RESULT_IS_EDITED, (getArguments() != null && getArguments().containsKey(PARAM_EDIT)));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        closeFragment();
    }

    @OnClick(R.id.exit)
    public void onExitClick() {
        Intent data = new Intent();
        // Returns the field text as typed, leading '@' included, with no attendee flag.
        data.putExtra(RESULT_TEXT, mMention.getText().toString());
        data.putExtra(RESULT_IS_EDITED, (getArguments() != null && getArguments().containsKey(PARAM_EDIT)));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        closeFragment();
    }

    @Override
    public String getTitle(Context context) {
        // Relies on arguments being set, as both newInstance methods do.
        return getArguments().getString(PARAM_TITLE);
    }
}
