/*
 * Shows a single fragment in a modal screen: intent stores the fragment's class name and arguments
 * next to the app and event ids, and onCreate builds a new instance of that class from them and
 * shows it with the back stack cleared.
 */
package com.brivivel.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseFragment;

public class ModalEventActivity extends BaseAppActivity {

    public static Intent intent(Context context, String appId, String eventId, BaseFragment fragment) {
        final Intent intent = new Intent(context, ModalEventActivity.class);
        BaseAppActivity.putArgs(intent, appId, eventId);
        intent.putExtra("fragmentName", fragment.getClass().getName())
            .putExtra("fragmentArgs", fragment.getArguments());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modal);
        // After recreation BaseActivity restores mContent from the saved state, so the fragment is
        // built from the intent only once.
        if (savedInstanceState == null) {
            final String fragmentName = getIntent().getStringExtra("fragmentName");
            final Bundle args = getIntent().getBundleExtra("fragmentArgs");
            final BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragmentName, args);
            switchContent(fragment, true, false);
        }
    }
}
