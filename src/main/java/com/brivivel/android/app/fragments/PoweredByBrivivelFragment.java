/*
 * Shows an about screen with the app ID and version and three contact actions: opening a
 * request-a-demo screen in the host activity, starting an email to support through a chooser, and
 * opening the dialer with a support number. The email and dial actions show an alert instead of
 * failing when no app can handle the intent.
 */
package com.brivivel.android.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Utils;

public class PoweredByBrivivelFragment extends BaseFragment  {

    @InjectView(R.id.app_info)
    TextView mAppIDView;
    @InjectView(R.id.request_btn_container)
    protected View mRequestADemoButton;
    @InjectView(R.id.contact_us_via_email_button_container)
    protected View mContactUsEmailContainer;
    @InjectView(R.id.contact_us_via_call_button_container)
    protected View mContactUsCallContainer;

    public static PoweredByBrivivelFragment newInstance() {
        return new PoweredByBrivivelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_powered_by_brivivel, container, false);
        // Binds the annotated fields and click handlers to the inflated layout before
        // onViewCreated reads mAppIDView.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The app ID comes from a string resource; the version text is fixed in the format call.
        mAppIDView.setText(String.format("App ID: %s   Version: %s",
                getResources().getString(R.string.builder_app_id), "v2.5.2.1"));
    }

    @OnClick(R.id.request_btn_container)
    public void onRequestADemoClick() {
        getBaseActivity().switchContent(RequestADemoFragment.newInstance(),
                Source.FRAGMENT, false, true);
    }

    @OnClick(R.id.contact_us_via_email_button_container)
    public void onContactUsViaEmailClick() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email, and EXTRA_EMAIL
        // takes an array of addresses.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@company.example"});
        try {
            startActivity(Intent.createChooser(i, getString(R.string.send_email)));
        } catch (android.content.ActivityNotFoundException ex) {
            Utils.showAlert(getActivity(), getString(R.string.there_are_no_email_client_installed));
        }
    }

    @OnClick(R.id.contact_us_via_call_button_container)
    public void onContactUsViaCallClick() {
        // ACTION_DIAL only fills in the number in a dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-800-555-0100"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Utils.showAlert(getActivity(), getString(R.string.cant_find_app_to_call));
        }
    }

    @Override
    public String getTitle(Context context) {
        // The title is resolved from the passed context rather than from arguments.
        return context.getString(R.string.about_this_app);
    }
}
