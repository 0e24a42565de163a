package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.widget.ProgressLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import rx.subscriptions.Subscriptions;
import uk.co.senab.photoview.PhotoView;

/**
 * A page of an exhibit map feature: the plan's image (PARAM_ARG), which can be zoomed. It takes
 * the place of the query list, and there is nothing to refresh.
 */
public class ExhibitMapQueryFragment extends BaseQueryFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setEnabled(false);

        final PhotoView photoView = new PhotoView(getActivity());
        final ViewGroup parent = (ViewGroup) mListView.getParent();
        final int index = parent.indexOfChild(mListView);
        parent.removeView(mListView);
        parent.addView(photoView, index, mListView.getLayoutParams());

        final String url = getArguments().getString(PARAM_ARG);
        if (url == null) {
            mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.empty));
            return;
        }
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        // A load still running when the view is destroyed is cancelled, so its callback can't reach a
        // page that is gone.
        unsubscribeOnDestroyView(Subscriptions.create(() -> Picasso.with(getActivity()).cancelRequest(photoView)));
        Picasso.with(getActivity()).load(url).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                mProgressLayout.switchState(ProgressLayout.State.CONTENT);
            }

            @Override
            public void onError() {
                mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.failed));
            }
        });
    }
}
