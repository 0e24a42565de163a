/*
 * Turns a list of sponsors into the adapter shown by this searchable list fragment. DataUtils
 * sorts the sponsors into named groups. A single MANUAL group yields one flat SponsorsAdapter,
 * while any other grouping yields a MergeAdapter of header views, each followed by an adapter for
 * that group's sponsors. A null or empty list gets an adapter over an empty list. Clicking any
 * sponsor row reports the view and then opens the sponsor's detail screen.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.BaseAdapter;

import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SponsorsFragment extends SearchableFeatureFragment<Sponsor, SponsorsFeature> {

    @Override
    public void bindList(List<Sponsor> list, SponsorsFeature feature) {
        // The feature's icon resource is handed to every adapter built below as the default image
        // for sponsor rows.
        int defaultImageRes = FeaturesUtils.getIconResource(getBaseActivity(), feature);
        BaseAdapter adapter = null;

        if (list != null && !list.isEmpty()) {
            DataUtils.SortedData<Sponsor> sortedSponsors = DataUtils.sortSponsors(getActivity(), list, feature);
            // Only one group named exactly MANUAL gives a flat list; for example, groups A, B and
            // C give three headers, each followed by its own sponsor rows.
            if (sortedSponsors.groups.size() == 1 && sortedSponsors.groups.get(0).equals("MANUAL")) {
                // sort=manual, just regular list
                SponsorsAdapter sponsorsAdapter = new SponsorsAdapter(getActivity(),
                        sortedSponsors.data.get(sortedSponsors.groups.get(0)),
                        mHelperRepository,
                        mBriefcaseEventId,
                        defaultImageRes
                );
                // click listener
                sponsorsAdapter.setOnItemClickListener(listItem -> onSponsorClick((Sponsor) listItem));
                adapter = sponsorsAdapter;
            } else {
                // grouped, sections needed
                mListView.setPadding(mListView.getPaddingLeft(), 0,
                        mListView.getPaddingRight(), mListView.getPaddingBottom());
                MergeAdapter mergeAdapter = new MergeAdapter();
                for (String letter : sortedSponsors.groups) {
                    // adding title
                    View titleView = generateTitle(letter);
                    // Passing false adds the header row as disabled, so it cannot be selected like
                    // a sponsor row.
                    mergeAdapter.addView(titleView, false);

                    // adding sponsors
                    SponsorsAdapter sponsorsAdapter = new SponsorsAdapter(getActivity(),
                            sortedSponsors.data.get(letter),
                            mHelperRepository,
                            mBriefcaseEventId,
                            defaultImageRes
                    );
                    sponsorsAdapter.setOnItemClickListener(listItem -> onSponsorClick((Sponsor) listItem));
                    // Sections are appended in the order of the sorted groups, so that order is
                    // the display order.
                    mergeAdapter.addAdapter(sponsorsAdapter);
                }
                adapter = mergeAdapter;
            }
        } else {
            // empty list
            SponsorsAdapter sponsorsAdapter = new SponsorsAdapter(getActivity(),
                    new ArrayList<>(),
                    mHelperRepository,
                    mBriefcaseEventId,
                    defaultImageRes);
            sponsorsAdapter.setOnItemClickListener(listItem -> onSponsorClick((Sponsor) listItem));
            adapter = sponsorsAdapter;
        }

        // Each branch assigns an adapter, so a non-null adapter is always set, even for an empty
        // list.
        setAdapter(adapter);
    }

    private void onSponsorClick(Sponsor sponsor) {
        // The feature id, sponsor type and sponsor id are reported before switching to the detail
        // fragment.
        getBaseActivity().getKeenHelper().reportObjectDetails(featureId, sponsor.type, sponsor.id);
        // The detail screen reuses this fragment's title argument and receives only the sponsor
        // id.
        getBaseActivity().switchContent(
                SponsorDetailsFragment.newInstance(
                        getArguments().getString("AbstractFeatureFragment.PARAM_TITLE"),
                        sponsor.id));
    }
}
