/*
 * Lists the exhibitors of one exhibitors feature. bindList sorts the items into groups with
 * DataUtils.sortExhibitors. If the only group is the manual one, it uses a single flat adapter;
 * otherwise it uses a MergeAdapter with a title view and an adapter for each group. Null or empty
 * input still gets an empty adapter. Tapping any row reports the item through the Keen helper and
 * opens ExhibitorDetailsFragment with this feature's title and the exhibitor id.
 */
package com.brivivel.android.app.fragments.guide;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.InjectView;

public class ExhibitorsFragment extends SearchableFeatureFragment<Exhibitor, ExhibitorsFeature> {

    @InjectView(R.id.list) protected ListView mListView;

    @Override
    protected int getLayoutResource() {
        return R.layout.list;
    }

    @Override
    public void bindList(List<Exhibitor> items, ExhibitorsFeature f) {

        // Computed once and shared by every adapter built below, so all rows of this feature use
        // the same placeholder icon.
        final int placeholder = FeaturesUtils.getIconResource(getActivity(), f);

        if (items != null && !items.isEmpty()) {
            BaseAdapter adapter;
            DataUtils.SortedData<Exhibitor> sortedData = DataUtils.sortExhibitors(getActivity(), items, f);
            // A single "MANUAL" group means the items keep their manual order with no section
            // headings, so no title views are added.
            if (sortedData.groups.size() == 1 && sortedData.groups.get(0).equals("MANUAL")) {
                ExhibitorsAdapter exhibitorsAdapter = new ExhibitorsAdapter(getActivity(),
                        sortedData.data.get(sortedData.groups.get(0)),
                        mHelperRepository,
                        mBriefcaseEventId,
                        placeholder);
                adapter = exhibitorsAdapter;
                exhibitorsAdapter.setOnItemClickListener(o -> onItemClick((Exhibitor) o));
            } else {
                // In grouped mode the top padding is dropped so the first group title sits at the
                // top of the list; the other three paddings are kept.
                mListView.setPadding(mListView.getPaddingLeft(),
                        0,
                        mListView.getPaddingRight(),
                        mListView.getPaddingBottom());
                MergeAdapter mergeAdapter = new MergeAdapter();

                for (String group : sortedData.groups) {
                    // The title view is added as not enabled, so section headings cannot be
                    // selected like rows.
                    mergeAdapter.addView(generateTitle(group), false);
                    ExhibitorsAdapter exhibitorsAdapter = new ExhibitorsAdapter(getActivity(),
                            sortedData.data.get(group),
                            mHelperRepository,
                            mBriefcaseEventId,
                            placeholder);
                    exhibitorsAdapter.setOnItemClickListener(
                            o -> onItemClick((Exhibitor) o));
                    mergeAdapter.addAdapter(exhibitorsAdapter);
                }
                adapter = mergeAdapter;
            }
            setAdapter(adapter);
        } else {
            // An empty adapter is still installed so the list shows nothing rather than keeping
            // earlier content.
            ExhibitorsAdapter exhibitorsAdapter = new ExhibitorsAdapter(getActivity(),
                    new ArrayList<>(),
                    mHelperRepository,
                    mBriefcaseEventId,
                    placeholder);
            exhibitorsAdapter.setOnItemClickListener(
                    o -> onItemClick((Exhibitor) o));
            setAdapter(exhibitorsAdapter);
        }
    }

    private void onItemClick(Exhibitor exhibitor) {
        getBaseActivity().getKeenHelper().reportObjectDetails(featureId, exhibitor.type, exhibitor.id);
        // Reads the title argument by its literal key and uses the two-argument newInstance. The
        // details screen therefore gets no fallback exhibitor and relies on finding the id in the
        // app config.
        getBaseActivity().switchContent(ExhibitorDetailsFragment.newInstance(getArguments().getString("AbstractFeatureFragment.PARAM_TITLE"), exhibitor.id));
    }
}
