/*
 * Lets the user pick which place groups of a map feature to show, then reopens the map or list
 * screen filtered by that choice. When the view is created, the feature is read from the app
 * config and its places are bucketed by group. The groups become list rows behind an "all" entry
 * at index 0, and the rows from the passed-in selection are checked. Taps go through onGroupClick
 * and check, which keep "all" and the real groups mutually exclusive and share checked state
 * through the adapter's Group objects. The done menu item reads that state to decide the next
 * screen.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.MapGroupsAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.InjectView;

public class MapFiltersFragment extends BaseAppFragment {

    private static final String PARAM_SELECTED = "FilterDialog.PARAM_SELECTED";
    private static final String PARAM_FEATURE_ID = "FilterDialog.PARAM_FEATURE_ID";
    private static final String PARAM_FEATURE_TITLE = "FilterDialog.PARAM_FEATURE_TITLE";
    private static final String PARAM_IS_LIST = "FilterDialog.PARAM_IS_LIST";
    @InjectView(R.id.list) ListView mListView;

    /**
     * The selection may be null; onViewCreated treats a null selection as empty, so nothing is
     * preselected.
     */
    public static MapFiltersFragment newInstance(final String featureID,
                                                 final String title,
                                                 final ArrayList<String> selectedGroups,
                                                 final boolean isList) {
        Bundle args = new Bundle();
        args.putStringArrayList(PARAM_SELECTED, selectedGroups);
        args.putString(PARAM_FEATURE_ID, featureID);
        args.putString(PARAM_FEATURE_TITLE, title);
        args.putBoolean(PARAM_IS_LIST, isList);
        MapFiltersFragment fragment = new MapFiltersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Blocks the main thread until the config observable emits its first value.
        final AppStageConfig config =
                (AppStageConfig) getBaseActivity().getHoustonProvider().getApplicationConfig()
                        .toBlocking()
                        .first();

        final MapFeature mapFeature =
                (MapFeature) config.data.getFeatureById(getArguments().getString(PARAM_FEATURE_ID));

        if (mapFeature != null && mapFeature.groups != null && mapFeature.groups.size() != 0) {

            // Groups with no matching place never become keys, so they get no row; places whose
            // group id matches no group are dropped. For example, with groups a and b and places
            // in a, b and c, only rows a and b appear.
            final Map<Group, List<Place>> data = new HashMap<>();
            for (final Place place : mapFeature.places) {
                for (final Group group : mapFeature.groups) {
                    if (group.id.equals(place.getGroupId())) {
                        if (data.get(group) == null)
                            data.put(group, new ArrayList<Place>());
                        data.get(group).add(place);
                    }
                }
            }

            // HashMap key order is unspecified, which is why the rows are sorted by name before
            // "all" is put in front.
            final List<Group> items = new ArrayList<>(data.keySet());

            ArrayList<String> selectedGroups = getArguments().getStringArrayList(PARAM_SELECTED);
            if (selectedGroups == null)
                selectedGroups = new ArrayList<>();

            // Stays true only if no listed group is in the selection, including when the selection
            // is empty or only names groups that have no places.
            boolean allIsChecked = true;
            for (final Group group : items) {
                group.isChecked = selectedGroups.contains(group.id);

                if (group.isChecked)
                    allIsChecked = false;
            }

            Collections.sort(items, Utils.compareBy((Group group) -> group.name));
            // Index 0 must be the "all" entry, because check and the done handler both read
            // items.get(0) as "all".
            items.add(0, Group.all(getActivity()));

            final MapGroupsAdapter adapter = new MapGroupsAdapter(getActivity());
            adapter.swap(items);
            adapter.setOnItemClickListener(o -> {
                final Group group = (Group) o;
                onGroupClick(group);
            });
            mListView.setAdapter(adapter);

            // nothing preselected: fall back to the "all" entry
            if (allIsChecked) {
                // Goes through the normal click path, so check runs only if "all" was not already
                // checked.
                onGroupClick(items.get(0));
            }
        }
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.choose_track);
    }

    /**
     * Toggles every group except a checked "all", which cannot be unchecked by tapping it; only
     * picking a real group clears it.
     */
    public void onGroupClick(final Group group) {
        if (!group.id.equals("id_all") || !group.isChecked) {
            group.isChecked = !group.isChecked;
            check(group);
        }
    }

    /**
     * Choosing "all" clears every real group. Otherwise "all" is checked exactly when no real
     * group is left checked. For example, unchecking the last checked group gives a count of 0, so
     * "all" becomes checked again. The adapter is then refreshed so the rows redraw.
     */
    private void check(final Group group) {
        final MapGroupsAdapter adapter = (MapGroupsAdapter) mListView.getAdapter();
        final List<Group> items = adapter.getItems();
        if (group.id.equals("id_all")) {
            for (int i = 1; i < items.size(); i++) {
                items.get(i).isChecked = false;
            }
        } else {
            int checked = 0;
            for (int i = 1; i < items.size(); i++) {
                if (items.get(i).isChecked) {
                    checked++;
                }
            }
            items.get(0).isChecked = checked == 0;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is what onOptionsItemSelected matches to recognise the done action.
        final MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.done));
        menuItem.setIcon(R.drawable.ic_action_check);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        if (item.getItemId() == 1) {
            final MapGroupsAdapter adapter = (MapGroupsAdapter) mListView.getAdapter();

            // No groups were listed, so there is nothing to filter by; just close.
            if (adapter == null) {
                getBaseActivity().onBackPressed();
                return true;
            }
            final List<Group> items = adapter.getItems();
            // With "all" checked there is no filter, so the screen just closes and the previous
            // screen stays as it was.
            if (items.get(0).isChecked) {
                getBaseActivity().onBackPressed();
            } else {
                // "all" is unchecked on this path, so its id never lands in the selection.
                final ArrayList<String> selectedGroups = new ArrayList<>();
                for (final Group group : items) {
                    if (group.isChecked)
                        selectedGroups.add(group.id);
                }

                final boolean isList = getArguments().getBoolean(PARAM_IS_LIST);
                // Closes this screen first and then opens a fresh map or list screen, carrying the
                // selection plus this screen's feature id and title.
                getBaseActivity().onBackPressed();
                if (isList) {
                    getBaseActivity().switchContent(
                            MapListFragment.newInstance(
                                    getArguments().getString(PARAM_FEATURE_ID),
                                    getArguments().getString(PARAM_FEATURE_TITLE),
                                    selectedGroups));
                } else {
                    getBaseActivity().switchContent(
                            MapFragment.newInstance(
                                    getArguments().getString(PARAM_FEATURE_ID),
                                    getArguments().getString(PARAM_FEATURE_TITLE),
                                    selectedGroups));
                }
            }

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
