/*
 * Shows a feature's about sections in a list ordered by priority, and opens a section's details
 * when it is tapped. bindList receives the data and its feature, stores the feature and installs
 * an AboutAdapter. onItemClick reports the tap through the activity's KeenHelper, then switches to
 * an AboutDetailsFragment built from the section's title and content.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.AboutAdapter;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.utils.DataUtils;

import java.util.Collections;
import java.util.List;

import butterknife.InjectView;
import butterknife.OnItemClick;

public class AboutListFragment extends SearchableFeatureFragment<AboutSection, AboutFeature> {

    @InjectView(R.id.list) protected ListView mListView;

    private AboutFeature aboutFeature;

    public static AboutListFragment newInstance() {
        return new AboutListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list;
    }

    @Override
    public void bindList(List<AboutSection> data, AboutFeature feature) {
        // Kept because onItemClick reads its id for the analytics report.
        this.aboutFeature = feature;
        // A null list skips sorting and goes to the adapter as it is. A non-null list is sorted in
        // place, so the caller's own list is reordered.
        if (data != null) {
            Collections.sort(data, new DataUtils.PriorityComparator());
        }
        final AboutAdapter aboutAdapter = new AboutAdapter(getActivity(), data);
        setAdapter(aboutAdapter);
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The item is read back from the installed adapter, so position indexes the
        // priority-sorted order set up in bindList.
        final AboutSection about = ((AboutSection) adapter.getAdapter().getItem(position));

        // Uses the feature id together with the section's own type and id.
        getBaseActivity().getKeenHelper().reportObjectDetails(aboutFeature.id, about.type, about.id);
        getBaseActivity().switchContent(AboutDetailsFragment.newInstance(getTitle(getActivity()), about.title, about.content));
    }
}
