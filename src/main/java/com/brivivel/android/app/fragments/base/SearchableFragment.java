/*
 * Turns the search widget in the options menu into two streams: the current query and
 * search-closed events. The query stream holds one normalized value at a time, where null means no
 * search. It is reset to null whenever the menu is built and whenever search is closed, so
 * subscribers such as the feature list see a reset after each of those.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.SearchWidget;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public abstract class SearchableFragment extends BaseAppFragment {
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that attaches later gets the
     * current query at once, starting with null.
     */
    private final BehaviorSubject<String> mQuerySubject = BehaviorSubject.create((String) null);
    public final Observable<String> searchObs = mQuerySubject.asObservable();

    /**
     * A PublishSubject replays nothing; only subscribers present at the moment search is closed
     * are notified.
     */
    private final PublishSubject<Void> mSearchClosedSubject = PublishSubject.create();
    public final Observable<Void> mSearchClosedObservable = mSearchClosedSubject.asObservable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search widget never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any existing search item first, so rebuilding the menu never leaves two search
        // items.
        if (menu.findItem(R.id.action_search) != null) {
            menu.removeItem(R.id.action_search);
        }
        inflater.inflate(R.menu.search, menu);

        SearchWidget searchWidget = SearchWidget.from(getActivity(), menu);

        searchWidget.setVisible(isSearchVisible());

        // Reset the query whenever the menu is created
        mQuerySubject.onNext(null);

        searchWidget
                .setOnSearchQuerryChangedListener(new SearchWidget.OnSearchQuerryChangedListener() {
                    @Override
                    public void onSearchQueryChanged(String searchQuery) {
                        // Normalizes input: "" becomes null and "Foo" becomes "foo", so a cleared
                        // box and no search emit the same value.
                        mQuerySubject.onNext(TextUtils.isEmpty(searchQuery) ? null : searchQuery.toLowerCase());
                    }

                    @Override
                    public void onSearchClosed() {
                        // The close event is emitted before the query is reset, so close
                        // subscribers run before the null query arrives.
                        mSearchClosedSubject.onNext(null);
                        mQuerySubject.onNext(null);
                    }
                });
    }

    /**
     * Subclasses override this to hide the search item; it is applied each time the menu is built.
     */
    protected boolean isSearchVisible() {
        return true;
    }
}
