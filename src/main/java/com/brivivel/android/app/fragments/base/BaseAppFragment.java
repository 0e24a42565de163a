/*
 * Base for the app's fragments that ties Rx subscriptions to three lifetimes: creation to
 * onDestroy, view creation to onDestroyView, and resume to pause. Each CompositeSubscription is
 * created at the start of its lifetime and unsubscribed at its end. Callers must therefore
 * register a subscription only while the matching composite exists, for example calling
 * unsubscribeOnDestroyView after super.onViewCreated. It also injects Injectable fragments on
 * attach, inflates the layout named by getLayoutResource and binds its views, and hides the soft
 * keyboard on pause.
 */
package com.brivivel.android.app.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.utils.Injectable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseAppFragment extends BaseFragment {

    public static final String PARAM_IS_LAUNCHED_FROM_GUIDE = "BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE";

    /**
     * Created in onCreate, and everything added to it is unsubscribed in onDestroy.
     */
    private CompositeSubscription removeOnDestroy;
    /**
     * Replaced on every onViewCreated, because an already unsubscribed composite would unsubscribe
     * new additions at once.
     */
    private CompositeSubscription removeOnDestroyView;
    private CompositeSubscription removeOnPause;

    /**
     * Notifies the fragment that it is now attached to an activity, we can now inspect and alter
     * our activity, i.e. let it inject this fragment when it is Injectable.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so injected fields are ready when a subclass's onCreate
        // uses them.
        if (this instanceof Injectable) {
            getBaseActivity().inject(this);
        }
    }

    protected void unsubscribeOnDestroy(Subscription s) {
        removeOnDestroy.add(s);
    }

    public void unsubscribeOnDestroyView(Subscription s) {
        removeOnDestroyView.add(s);
    }

    protected void unsubscribeOnPause(Subscription s) {
        removeOnPause.add(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        removeOnDestroy = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResource();
        View fragmentView = null;
        // -1 means no layout. In that case the platform default view is used and no views are
        // bound.
        if (layout != -1) {
            fragmentView = inflater.inflate(layout, container, false);
            ButterKnife.inject(this, fragmentView);
        } else {
            fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeOnDestroyView = new CompositeSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Releases any leftover pause subscriptions before the composite is swapped for a fresh
        // one.
        if (removeOnPause != null && !removeOnPause.isUnsubscribed()) {
            removeOnPause.unsubscribe();
        }

        removeOnPause = new CompositeSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hideKeyboardOnPause()) {
            View focus = getBaseActivity().getCurrentFocus();

            // The keyboard is hidden only when some view holds focus and is attached to a window,
            // since hiding needs that window's token.
            if (focus != null && focus.getWindowToken() != null) {
                InputMethodManager im = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }

        removeOnPause.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (removeOnDestroy != null) {
            removeOnDestroy.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (removeOnDestroyView != null) {
            removeOnDestroyView.unsubscribe();
        }
    }

    protected int getLayoutResource() {
        return -1;
    }

    protected boolean hideKeyboardOnPause() {
        return true;
    }

    @Override
    public BaseAppActivity getBaseActivity() {
        return (BaseAppActivity) super.getBaseActivity();
    }

    protected View generateTitle(String title) {
        TextView tv = (TextView) getBaseActivity().getLayoutInflater().inflate(R.layout.title_text_view, null);
        tv.setText(title);
        return tv;
    }

    protected boolean isLaunchedFromGuide() {
        // Returns false when the flag is absent from the arguments.
        return getArguments().getBoolean(PARAM_IS_LAUNCHED_FROM_GUIDE, false);
    }
}
