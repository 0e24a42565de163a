/*
 * Filters the feature's items against the search query and rebinds the list each time the query
 * changes. Each distinct query is filtered on the IO scheduler, and the result is handed to
 * bindList on the main thread. After each bind, the scroll position is restored and a scroll
 * listener starts recording it again. That saved index and offset are shared between the
 * subscription and onResume, so both refreshing the results and returning to the screen put the
 * list back where the user left it.
 */
package com.brivivel.android.app.fragments.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public abstract class SearchableFeatureFragment<Z extends SearchableItem & HasPriority, T extends Feature & HasItems<Z>> extends AbstractFeatureFragment<T> {

    /**
     * Index of the first visible row; -1 means nothing has been saved yet, so restoreListPosition
     * does nothing.
     */
    private int mSavedIndex = -1;
    /**
     * Pixel offset of the first visible row's top edge, passed to setSelectionFromTop together
     * with mSavedIndex.
     */
    private int mSavedTop = 0;
    @SuppressWarnings("unchecked")
    @Override
    protected void bindView(final T feature) {
        // distinctUntilChanged drops repeated queries: when null is emitted on menu creation and
        // again when search is closed, only the first of those nulls rebinds the list.
        unsubscribeOnDestroyView(
                searchObs
                .distinctUntilChanged()
                .observeOn(Schedulers.io())
                .map(new Func1<String, List>() {
                    @Override
                    public List call(String query) {
                        Timber.d("search query = %s", query);
                        List items;
                        // A feature without items yields null here, and the subscriber later turns
                        // that into an empty list so bindList never receives null.
                        if (feature.getItems() == null) {
                            items = null;
                        } else if (TextUtils.isEmpty(query)) {
                            // A null or empty query means no search, so the whole item list is
                            // passed through unfiltered.
                            items = feature.getItems();
                        } else {
                            // Matching items are kept in their original order.
                            items = new ArrayList();
                            for (SearchableItem searchableItem : feature.getItems()) {
                                if (SearchFragment.match(query, searchableItem)) {
                                    items.add(searchableItem);
                                }
                            }
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List>() {
                            @Override
                            public void call(List items) {
                                bindList(
                                        items == null
                                                ? new ArrayList<Z>()
                                                : (List<Z>) items,
                                        feature);
                                // Each bind refills the list, so the saved position is applied
                                // again straight afterwards. The listener is then installed anew,
                                // replacing the previous one.
                                restoreListPosition();
                                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // This runs on every scroll, so the saved position stays
                                        // current. A half-hidden first row gives a negative top,
                                        // for example -20, which setSelectionFromTop reproduces
                                        // exactly.
                                        mSavedIndex = mListView.getFirstVisiblePosition();
                                        View v = mListView.getChildAt(0);
                                        mSavedTop = (v == null) ? 0 : (v.getTop());

                                    }
                                });
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // In RxJava 1 an error ends the subscription, so no later query
                                // reaches this fragment after it.
                                Timber.e(throwable, "ERROR");
                            }
                        }
                )
        );
    }

    abstract public void bindList(List<Z> items, T feature);

    private void restoreListPosition() {
        if (mSavedIndex >= 0) {
            mListView.setSelectionFromTop(mSavedIndex, mSavedTop);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last scroll position recorded by the listener when the fragment becomes
        // visible again.
        restoreListPosition();
    }
}
