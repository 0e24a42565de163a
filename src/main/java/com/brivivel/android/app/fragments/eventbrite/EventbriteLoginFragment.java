package com.brivivel.android.app.fragments.eventbrite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnClick;

/**
 * The Eventbrite ticket gate: the user gives the e-mail of the ticket and its order number or
 * barcode, which the server checks at check-in. With an EventbriteAttendeeReceiver as target (the
 * event card) the ticket goes back to it; otherwise, in a single-event app, it is stored and the
 * app goes on: from the splash to the main screen, in the app to the badge settings.
 */
public class EventbriteLoginFragment extends BaseAppFragment implements Injectable {

    public static final String STATUS_OK = "ok";

    private static final String PARAM_EVENT_ID = "EventbriteLoginFragment.PARAM_EVENT_ID";

    @Inject
    @ForApplication
    SharedPreferences mSharedPreferences;
    @Inject
    ObjectMapper mMapper;
    @Inject
    @AppId
    String appId;

    @InjectView(R.id.email_edit_text)
    EditText mEmailEditText;
    @InjectView(R.id.order_number_edit_text)
    EditText mOrderNumberEditText;
    @InjectView(R.id.barcode_edit_text)
    EditText mBarcodeEditText;
    @InjectView(R.id.name_edit_text)
    EditText mNameEditText;

    /**
     * @param eventId the event the ticket is for ("s_" + app id for the single event of the app).
     *                It is only kept in the arguments: the check-in that follows names the event.
     */
    public static EventbriteLoginFragment newInstance(String eventId) {
        EventbriteLoginFragment fragment = new EventbriteLoginFragment();
        fragment.setArguments(Utils.fromStringPair(PARAM_EVENT_ID, eventId));
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_eventbrite_login;
    }

    @OnClick(R.id.eventbrite_login_button)
    public void onLoginClick() {
        String email = mEmailEditText.getText().toString();
        String orderNumber = mOrderNumberEditText.getText().toString();
        String barcode = mBarcodeEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
        } else if (TextUtils.isEmpty(orderNumber) && TextUtils.isEmpty(barcode)) {
            mOrderNumberEditText.setError(getString(R.string.please_enter_order_number_or_barcode));
            mOrderNumberEditText.requestFocus();
        } else {
            // Empty fields are kept as null, since a stored ticket counts only with an order id or
            // a barcode (FlowUtils).
            EventbriteAttendee attendee = new EventbriteAttendee();
            attendee.email = email;
            attendee.orderId = TextUtils.isEmpty(orderNumber) ? null : orderNumber;
            attendee.barcode = TextUtils.isEmpty(barcode) ? null : barcode;
            attendee.name = TextUtils.isEmpty(mNameEditText.getText()) ? null : mNameEditText.getText().toString();
            Utils.hideKeyboard(getBaseActivity(), mEmailEditText);

            Fragment target = getTargetFragment();
            if (target instanceof EventbriteAttendeeReceiver) {
                // Closed first, so the receiver's next screen opens on top of it.
                closeFragment();
                getBaseActivity().getSupportFragmentManager().executePendingTransactions();
                ((EventbriteAttendeeReceiver) target).onEventbriteResponse(STATUS_OK, attendee);
            } else {
                attendee.saveToPrefs(mSharedPreferences, mMapper);
                if (getActivity() instanceof ModalEventActivity) {
                    // Opened by SplashActivity, which starts the app the same way once a ticket
                    // is stored.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    BaseAppActivity.putArgs(intent, appId, null);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    getBaseActivity().switchContent(EventBadgeSettings.newInstance(attendee));
                }
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.log_in);
    }
}
