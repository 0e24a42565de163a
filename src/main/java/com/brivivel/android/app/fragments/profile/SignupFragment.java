/*
 * Shows the sign-up screen: an email field and two password fields that are checked locally before
 * signupWithEmail runs, a child fragment of social network buttons whose clicks come back through
 * onSocialButtonClicked to loginWith, and tappable labels in the info text that open bundled terms
 * and privacy pages. The showProgress and hideProgress overrides switch mProgressLayout between
 * its PROGRESS and CONTENT states. The options menu offers a switch to the login screen that
 * carries nextEventId along.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.LoginFragmentBuilder;
import com.brivivel.android.app.fragments.SocialButtonsFragment;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class SignupFragment extends BaseLoginFragment
        implements SocialButtonsFragment.SocialButtonsListener {

    ProgressLayout mProgressLayout;

    EditText mEmailEditText;

    EditText mPasswordEditText;

    EditText mPasswordRepeatEditText;

    TextView signUpInfoTextView;

    @Deprecated
    public static SignupFragment newInstance() {
        return newInstance(false);
    }

    @Deprecated
    public static SignupFragment newInstance(boolean connect) {
        // The builder stores the connect flag in the fragment arguments; the no-argument
        // newInstance passes false.
        return new SignupFragmentBuilder()
                .connect(connect)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // After a configuration change the child fragment manager restores the existing
        // SocialButtonsFragment, so adding it only on a fresh start avoids a second copy in the
        // container.
        if (null == savedInstanceState) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.social_buttons_container,
                            new SocialButtonsFragment())
                    .commit();
        }
    }

    @Override
    protected void showProgress() {
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
    }

    @Override
    protected void hideProgress() {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_up;
    }

    @Override
    public void onSocialButtonClicked(int socialNetworkId) {
        loginWith(socialNetworkId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes the terms label and a callback to Utils.clickify on signUpInfoTextView; the
        // callback opens the bundled terms.html asset in a WebViewFragment titled with the same
        // label.
        Utils.clickify(signUpInfoTextView,
                getString(R.string.toc), () -> getBaseActivity()
                        .switchContent(WebViewFragment.newInstance(
                                getString(R.string.toc),
                                "file:///android_asset/terms.html",
                                true)));

        // Same pattern for the privacy policy label, opening privacy_policy.html.
        Utils.clickify(signUpInfoTextView,
                getString(R.string.privacy_policy), () -> getBaseActivity()
                        .switchContent(WebViewFragment.newInstance(
                                getString(R.string.privacy_policy),
                                "file:///android_asset/privacy_policy.html",
                                true)));

        // Resets both password fields to the default typeface and then applies a password
        // transformation so typed characters stay masked.
        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        mPasswordRepeatEditText.setTypeface(Typeface.DEFAULT);
        mPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
        mPasswordRepeatEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    protected void onSignupButtonClick() {
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String passwordRepleat = mPasswordRepeatEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
        } else if (!email.contains("@")) {
            mEmailEditText.setError(getString(R.string.email_is_not_valid));
            mEmailEditText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.password_can_not_be_empty));
            mPasswordEditText.requestFocus();
        } else if(password.length() < 6) {
            mPasswordEditText.setError(getString(R.string.password_is_too_short));
            mPasswordEditText.requestFocus();
        } else if(!password.equals(passwordRepleat)) {
            mPasswordRepeatEditText.setError(getString(R.string.passwords_dont_match));
            mPasswordRepeatEditText.requestFocus();
        } else {
            signupWithEmail(email, password);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.sign_up);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.signup, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the login item is handled here; every other item falls through to the base class.
        if (item.getItemId() == R.id.login_menu_item) {
            getBaseActivity().switchContent(new LoginFragmentBuilder()
                    .nextEventId(nextEventId)
                    .build());
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
