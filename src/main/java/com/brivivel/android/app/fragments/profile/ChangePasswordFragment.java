/*
 * Screen where a signed-in user changes their password. On a button click it checks the current,
 * new and repeated password fields in order. Once all checks pass, it calls
 * SocialProvider.accountChangePassword while showing a progress state. On success it closes
 * itself; on failure it shows an alert. The companion injectors in this package assign the views
 * and the provider, which is why those fields are package-private.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordFragment extends BaseAppFragment implements Injectable {

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Inject
    SocialProvider mSocialProvider;

    ProgressLayout mProgressLayout;
    EditText currentPassword;
    EditText newPassword;
    EditText repeat;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_change_password;
    }

    /**
     * The checks stop at the first failure, so each click marks at most one field with an error
     * and focuses it.
     */
    public void onChangePasswordClicked() {
        final String currentPasswordStr = currentPassword.getText().toString();
        final String newPasswordStr = newPassword.getText().toString();
        final String repeatStr = repeat.getText().toString();

        if (TextUtils.isEmpty(currentPasswordStr)) {
            currentPassword.setError(getString(R.string.please_enter_current_password));
            currentPassword.requestFocus();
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
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            // The observable is handed to the base class's unsubscribeOnDestroyView. observeOn
            // moves both callbacks to the main thread so they can touch views.
            unsubscribeOnDestroyView(mSocialProvider.accountChangePassword(currentPasswordStr, newPasswordStr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resetPasswordResponce -> {
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        closeFragment();
                    }, ex -> {
                        // Any error, whatever its cause, resets the layout and shows the "check
                        // your current password" alert.
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        Utils.showAlert(getActivity(), getString(R.string.error_please_check_your_current_password));
                    }));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.change_password);
    }
}
