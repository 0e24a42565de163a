/*
 * Looks up an event by the code typed into a text field and, on an exact match, opens that event's
 * card on top of the events list. An empty field or a code with no match shows an alert instead.
 * The lookup reads a single snapshot of the event tuples from the injected reactive data facade,
 * delivered on the main thread.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;

import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnClick;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventCodeFragment extends BaseAppFragment implements Injectable {

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @InjectView(R.id.event_code)
    EditText mEnterCode;

    public static EventCodeFragment newInstance() {
        return new EventCodeFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_enter_code;
    }

    @OnClick(R.id.find_event)
    public void onFindEventClick() {
        final String paramCode = mEnterCode.getText().toString();
        // Blank input is rejected before any subscription is made, so the data stream is never
        // read for an empty field.
        if (TextUtils.isEmpty(paramCode)) {
            Utils.showAlert(getActivity(), getString(R.string.please_enter_code));
        } else {
            // Only the first emission of the update stream is matched; the subscription ends after
            // it, or when the view is destroyed.
            unsubscribeOnDestroyView(mReactiveDataFacade.getEventTuplesListUpdates()
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tuples -> {
                        boolean found = false;
                        for (ReactiveDataFacade.EventCardTuple eventCardTuple : tuples) {
                            // The match is exact and case-sensitive against the second element's
                            // eventCode. Tuples with a null or empty code are skipped, so a blank
                            // code never matches, and the break means only the first matching
                            // tuple is opened.
                            if (!TextUtils.isEmpty(eventCardTuple.second.eventCode) && eventCardTuple.second.eventCode.equals(paramCode)) {
                                // The list is switched in before the card, so the card ends up
                                // above the list. The card is keyed by the first element's id, not
                                // by the typed code.
                                getBaseActivity().switchContent(EventsListFragment.newInstance(), true, false);
                                BaseFragment f = EventCardFragment.newInstance(eventCardTuple.first.id);
                                getBaseActivity().switchContent(f, false, true);
                                found = true;
                                Utils.hideKeyboard(getBaseActivity(), mEnterCode);
                                break;
                            }
                        }
                        // Reached after every tuple has been scanned, including when the snapshot
                        // is an empty list.
                        if (!found) {
                            Utils.showAlert(getActivity(), getString(R.string.nothing_found));
                        }
                    }, ex -> {
                        // Stream errors are logged and shown as a generic alert; the lookup is not
                        // retried, but tapping the button again starts a new one.
                        Timber.e(ex, "ERROR");
                        Utils.showAlert(getActivity(), getString(R.string.unknown_error));
                    }));
        }
    }


    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.event_code);
    }
}
