/*
 * Connects RequestADemoFragment to its form. The progress layout and the name, e-mail, company and
 * phone fields are looked up and stored, and the send button gets a debouncing listener that calls
 * onSendClick. onSendClick reads all five fields, so inject must run before any tap can reach it.
 * reset clears the five fields; the send button has no field and keeps its listener.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

public class RequestADemoFragment$$ViewInjector {
    /**
     * Binds the four form fields, the progress frame and the send button.
     */
    public static void inject(ButterKnife.Finder finder, final RequestADemoFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
        view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
        target.mNameEditText = (EditText) view;
        view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
        target.mEmailEditText = (EditText) view;
        view = finder.findRequiredView(source, R.id.company_edit_text, "field 'mCompanyEditText'");
        target.mCompanyEditText = (EditText) view;
        view = finder.findRequiredView(source, R.id.phone_edit_text, "field 'mPhoneEditText'");
        target.mPhoneEditText = (EditText) view;
        // The send button is found only to attach the listener; the fragment keeps no reference to
        // it.
        view = finder.findRequiredView(source, R.id.send_button, "method 'onSendClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendClick();
            }
        });
    }

    /**
     * After this, the fields are null and onSendClick can no longer read the form.
     */
    public static void reset(RequestADemoFragment target) {
        target.mProgressLayout = null;
        target.mNameEditText = null;
        target.mEmailEditText = null;
        target.mCompanyEditText = null;
        target.mPhoneEditText = null;
    }
}
