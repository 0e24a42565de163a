/*
 * Sign-in screen that takes an email and password and also hosts a SocialButtonsFragment for
 * social login. The actual login and the progress handling are inherited from BaseLoginFragment:
 * this class checks its input, calls loginWithEmail or loginWith, and supplies the layout, the
 * title and the progress-state switches the base class needs.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import butterknife.InjectView;
import butterknife.OnClick;

@FragmentWithArgs
public class LoginFragment extends BaseLoginFragment implements SocialButtonsFragment
        .SocialButtonsListener {

    /**
     * Optional prefill for the email field; when it is null the field is left empty.
     */
    @Arg(required = false)
    public String initialEmail;

    @InjectView(R.id.progress)
    ProgressLayout mProgressLayout;

    @InjectView(R.id.forgot_password_button)
    TextView forgotPasswordTextView;

    @InjectView(R.id.signin_email)
    EditText emailEditText;

    @InjectView(R.id.signin_password)
    EditText passwordEditText;

    /**
     * The generated builder stores the email in the fragment arguments, so the value survives
     * recreation.
     */
    public static LoginFragment newInstance(String email) {
        return new LoginFragmentBuilder()
                .initialEmail(email)
                .build();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore, the child fragment manager brings back the
        // existing social buttons fragment, and adding another one would duplicate it.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.social_buttons_container, new SocialButtonsFragment())
                    .commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailEditText.setText(initialEmail);

        // Makes the forgot-password text clickable, and a click replaces this screen with the
        // first password-reset step.
        Utils.clickify(forgotPasswordTextView, getString(R.string.forgot_password_question),
                () -> getBaseActivity().switchContent(ResetPasswordStep1Fragment.newInstance()));
        // Resets the font to the default and masks the typed characters.
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    @OnClick(R.id.btn_sign_in)
    protected void signin() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.please_enter_your_email_here));
            emailEditText.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.please_enter_your_password_here));
            passwordEditText.requestFocus();
            return;
        }

        loginWithEmail(email, password);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.log_in);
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
    public void onSocialButtonClicked(int socialNetworkId) {
        // Social login is passed on to the base class with the network id from the social buttons
        // fragment.
        loginWith(socialNetworkId);
    }
}
