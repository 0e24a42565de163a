package com.brivivel.android.app.widget;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.brivivel.android.app.R;

/**
 * Wraps the search item of menu "search" and its SearchView, reporting typed queries and the
 * closing of the search field.
 */
public class SearchWidget {

    public interface OnSearchQuerryChangedListener {
        void onSearchQueryChanged(String searchQuery);

        void onSearchClosed();
    }

    private final MenuItem mMenuItem;
    private final SearchView mSearchView;

    private SearchWidget(Activity activity, MenuItem menuItem) {
        mMenuItem = menuItem;
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        mSearchView.setQueryHint(activity.getString(R.string.search));
    }

    /**
     * The menu must already hold R.id.action_search.
     */
    public static SearchWidget from(Activity activity, Menu menu) {
        return new SearchWidget(activity, menu.findItem(R.id.action_search));
    }

    public void setVisible(boolean visible) {
        mMenuItem.setVisible(visible);
    }

    public void setOnSearchQuerryChangedListener(final OnSearchQuerryChangedListener listener) {
        // Every keystroke is reported, so lists filter while typing; submit reports the same text.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onSearchQueryChanged(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.onSearchQueryChanged(newText);
                return true;
            }
        });
        // The item collapses its action view, so closing is seen as a collapse.
        MenuItemCompat.setOnActionExpandListener(mMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                listener.onSearchClosed();
                return true;
            }
        });
    }
}
