/*
 * Root fragment that fills FragmentArgs-annotated fields from the arguments in onCreate. It also
 * gives subclasses default hooks: no title, no notification menu, and closing through the
 * activity's back press.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.base.BaseActivity;
import com.hannesdorfmann.fragmentargs.FragmentArgs;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public String getTitle(Context context) {
        return null;
    };

    public boolean isNotificationMenuVisible() {
        return false;
    }

    public void closeFragment() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

}
