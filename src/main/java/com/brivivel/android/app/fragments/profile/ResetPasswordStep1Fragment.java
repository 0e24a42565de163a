/*
 * First step of a password reset. It sends the typed email to SocialProvider.profileForgotPassword
 * while a progress state is shown. On success it replaces itself with ResetPasswordStep2Fragment,
 * passing the same email along. On failure it shows an email-check alert.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.widget.EditText;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordStep1Fragment extends BaseAppFragment implements Injectable {
    public static ResetPasswordStep1Fragment newInstance() {
        return new ResetPasswordStep1Fragment();
    }

    @Inject
    SocialProvider mSocialProvider;

    EditText mEmailEditText;
    ProgressLayout mProgressLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reset_step_1_password;
    }

    public void onRequestResetCodeClick() {
        // There is no local check: the email is sent as typed, even when empty.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        // Read once and kept final, so the success callback passes step 2 exactly the text sent
        // with this request, even if the field changes meanwhile.
        final String email = mEmailEditText.getText().toString();
        unsubscribeOnDestroyView(mSocialProvider.profileForgotPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resetPasswordResponce -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    getBaseActivity().switchContent(ResetPasswordStep2Fragment.newInstance(email));
                }, ex -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    // Every error produces this same alert.
                    Utils.showAlert(getActivity(), getString(R.string.error_please_check_your_email));
                }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.forgot_password);
    }
}
