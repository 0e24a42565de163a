package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;

import butterknife.InjectView;
import butterknife.OnClick;

/**
 * Access code screen of a protected event, opened from its event card, which is the target
 * fragment. Only the event's own code lets the check-in go on.
 */
public class EventPasswordFragment extends BaseAppFragment {

    private static final String PARAM_EVENT_CODE = "EventPasswordFragment.PARAM_EVENT_CODE";
    private static final String PARAM_EVENTBRITE = "EventPasswordFragment.PARAM_EVENTBRITE";

    @InjectView(R.id.access_code)
    EditText mAccessCode;

    /**
     * @param eventBrite whether the check-in goes on through the Eventbrite login
     */
    public static EventPasswordFragment newInstance(String eventCode, boolean eventBrite) {
        EventPasswordFragment fragment = new EventPasswordFragment();
        Bundle args = Utils.fromStringPair(PARAM_EVENT_CODE, eventCode);
        args.putBoolean(PARAM_EVENTBRITE, eventBrite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_event_password;
    }

    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        final String eventCode = getArguments().getString(PARAM_EVENT_CODE);
        final String code = mAccessCode.getText().toString();
        // Exact, case-sensitive comparison, as for the event code; an event with no code can not
        // be entered.
        if (eventCode == null || !eventCode.equals(code)) {
            mAccessCode.setError(getString(R.string.wrong_access_code));
            mAccessCode.requestFocus();
        } else {
            Utils.hideKeyboard(getBaseActivity(), mAccessCode);
            EventCardFragment eventCard = (EventCardFragment) getTargetFragment();
            // This screen is closed first, so the card's next screen is opened on top of the card.
            closeFragment();
            getBaseActivity().getSupportFragmentManager().executePendingTransactions();
            eventCard.onEnterAccessCode(getArguments().getBoolean(PARAM_EVENTBRITE));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.access_code);
    }
}
