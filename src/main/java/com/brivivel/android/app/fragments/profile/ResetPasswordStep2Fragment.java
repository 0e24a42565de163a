/*
 * Second step of a password reset. newInstance stores the email from step 1 in the fragment
 * arguments. The click handler validates the reset code and both new-password fields in order,
 * stopping at the first failure. It then calls SocialProvider.profileResetPassword with the email,
 * code and new password. On success it switches to SignupFragment and shows a toast; on any error
 * it shows a single alert. ButterKnife annotations bind the views and the click handler.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnClick;

import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordStep2Fragment extends BaseAppFragment implements Injectable {
    /**
     * Prefixed with the class name so the key cannot collide with other entries in the argument
     * bundle.
     */
    private static final String PARAM_EMAIL = "ResetPasswordStep2Fragment.PARAM_EMAIL";

    public static ResetPasswordStep2Fragment newInstance(String email) {
        final ResetPasswordStep2Fragment resetPasswordStep2Fragment = new ResetPasswordStep2Fragment();
        // Arguments are kept by Android when the fragment is recreated, so the email survives
        // where a plain field would not.
        Bundle args = Utils.fromStringPair(PARAM_EMAIL, email);
        resetPasswordStep2Fragment.setArguments(args);
        return resetPasswordStep2Fragment;
    }

    @Inject
    SocialProvider mSocialProvider;

    /**
     * Package-private so ButterKnife can assign these views directly.
     */
    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;
    @InjectView(R.id.reset_code) EditText resetCode;
    @InjectView(R.id.new_password) EditText newPassword;
    @InjectView(R.id.repeat) EditText repeat;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reset_step_2_password;
    }

    @OnClick(R.id.reset_password)
    public void onRequestResetCodeClick() {
        // This requires creation through newInstance; with no arguments set, getArguments()
        // returns null and this line throws.
        String email = getArguments().getString(PARAM_EMAIL);
        final String resetCodeStr = resetCode.getText().toString();
        final String newPasswordStr = newPassword.getText().toString();
        final String repeatStr = repeat.getText().toString();

        // Only emptiness is checked; the code's format is left to the server call.
        if (TextUtils.isEmpty(resetCodeStr)) {
            resetCode.setError(getString(R.string.please_enter_reset_code));
            resetCode.requestFocus();
        } else if (TextUtils.isEmpty(newPasswordStr)) {
            newPassword.setError(getString(R.string.please_enter_new_password));
            newPassword.requestFocus();
        } else if (TextUtils.isEmpty(newPasswordStr) || TextUtils.isEmpty(repeatStr)) {
            repeat.setError(getString(R.string.please_enter_new_password));
            repeat.requestFocus();
        } else if (!newPasswordStr.equals(repeatStr)) {
            repeat.setError(getString(R.string.passwords_dont_match));
            repeat.requestFocus();
        } else {
            // The progress state is shown before the request starts, and each callback switches
            // back to content.
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            unsubscribeOnDestroyView(mSocialProvider.profileResetPassword(email, resetCodeStr, newPasswordStr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resetPasswordResponce -> {
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        // The layout is switched back before navigating, so the screen does not
                        // stay in progress state while it is replaced.
                        getBaseActivity().switchContent(SignupFragment.newInstance(), true, false);

                        // getActivity() is read after switchContent, and the toast confirms
                        // success on the next screen.
                        Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
                    }, ex -> {
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        // The same message covers every failure, whether the cause is the email,
                        // the code or something else.
                        Utils.showAlert(getActivity(), getString(R.string.check_email_or_eventcode_error_message));
                    }));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.reset_password);
    }
}
