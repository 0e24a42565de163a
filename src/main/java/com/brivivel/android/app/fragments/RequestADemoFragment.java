/*
 * Checks the demo request form and sends it through the Houston provider of the base activity.
 * onSendClick checks that the name is present, then that the e-mail is present, then that it holds
 * an '@'. It stops at the first failure with an error and focus on that field. Otherwise it hides
 * the keyboard, shows progress and subscribes to requestADemo, handling the boolean result on the
 * main thread. The subscription is handed to unsubscribeOnDestroyView.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import butterknife.InjectView;
import butterknife.OnClick;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Form that asks for a demo: name, e-mail, company and phone go to "hub.requestDemo". The screen
 * closes once the request is sent.
 */
public class RequestADemoFragment extends BaseAppFragment {

    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;
    @InjectView(R.id.name_edit_text) EditText mNameEditText;
    @InjectView(R.id.email_edit_text) EditText mEmailEditText;
    @InjectView(R.id.company_edit_text) EditText mCompanyEditText;
    @InjectView(R.id.phone_edit_text) EditText mPhoneEditText;

    public static RequestADemoFragment newInstance() {
        return new RequestADemoFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_request_a_demo;
    }

    @OnClick(R.id.send_button)
    public void onSendClick() {
        // Neither value is trimmed, so a name of only spaces passes the empty check.
        final String name = mNameEditText.getText().toString();
        final String email = mEmailEditText.getText().toString();

        // Name and e-mail are needed to answer; company and phone may stay empty.
        if (TextUtils.isEmpty(name)) {
            mNameEditText.setError(getString(R.string.plase_enter_your_name));
            mNameEditText.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
        } else if (!email.contains("@")) {
            mEmailEditText.setError(getString(R.string.email_is_not_valid));
            mEmailEditText.requestFocus();
        } else {
            Utils.hideKeyboard(getActivity(), mEmailEditText);
            // Progress stays on screen until the result arrives.
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            // A failed request comes back as false, so it lands in the same handler.
            unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider()
                    .requestADemo(name, email, mCompanyEditText.getText().toString(), mPhoneEditText.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sent -> {
                        // Content is restored before either branch, so after a false result the
                        // form comes back with its input for another try.
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        if (sent) {
                            Toast.makeText(getActivity(), R.string.request_sent, Toast.LENGTH_SHORT).show();
                            closeFragment();
                        } else {
                            Utils.showAlert(getActivity(), getString(R.string.couldnt_proceed_now_error_message));
                        }
                    }));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.request_a_demo);
    }
}
