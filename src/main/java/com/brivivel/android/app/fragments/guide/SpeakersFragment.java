/*
 * Shows the speakers of one speakers feature in a list, and picks the adapter by how the sorted
 * data is grouped. With no speakers it uses an empty adapter. A single MANUAL group gets one flat
 * adapter. Any other grouping gets a MergeAdapter that puts a title row before one adapter per
 * group. Every adapter sends taps to onSpeakerClick, which reports the viewed speaker and then
 * opens its details screen.
 */
package com.brivivel.android.app.fragments.guide;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.InjectView;

public class SpeakersFragment extends SearchableFeatureFragment<Speaker, SpeakersFeature> {

  @InjectView(R.id.list) protected ListView mListView;

  @Override
  protected int getLayoutResource() {
    return R.layout.list;
  }

  @Override
  public void bindList(List<Speaker> speakerList, SpeakersFeature feature) {
    // The feature's icon resource is looked up once and handed to every SpeakersAdapter built
    // below.
    int iconResource = FeaturesUtils.getIconResource(getBaseActivity(), feature);

    BaseAdapter adapter;

    // Null or empty input still gets a fresh, empty adapter, so setAdapter is called on every
    // path.
    if (speakerList == null || speakerList.isEmpty()) {
      SpeakersAdapter speakersAdapter = new SpeakersAdapter(getActivity(),
          new ArrayList<Speaker>(), mHelperRepository, mBriefcaseEventId, iconResource);
      speakersAdapter.setOnItemClickListener((l) -> onSpeakerClick((Speaker) l));
      adapter = speakersAdapter;
    } else {
      DataUtils.SortedData<Speaker> data = DataUtils.sortSpeakers(getActivity(), speakerList, feature);
      // Only a lone group keyed MANUAL skips the headers. A lone group with any other key still
      // takes the merged path below and gets a title row, as do two or more groups.
      if (data.groups.size() == 1 && data.groups.get(0).equals("MANUAL")) {
        //single group - set adapter to list
        SpeakersAdapter speakersAdapter = new SpeakersAdapter(getActivity(),
            data.data.get(data.groups.get(0)), mHelperRepository, mBriefcaseEventId, iconResource);
        speakersAdapter.setOnItemClickListener((l) -> onSpeakerClick((Speaker) l));
        adapter = speakersAdapter;
      } else {
        // Top padding is zeroed only for the grouped layout; left, right and bottom keep their
        // current values.
        mListView.setPadding(mListView.getPaddingLeft(), 0, mListView.getPaddingRight(), mListView.getPaddingBottom());

        MergeAdapter mergeAdapter = new MergeAdapter();

        for (String group : data.groups) {
          // The false flag adds the title as a disabled row, so a header is not treated as a
          // clickable item.
          mergeAdapter.addView(generateTitle(group), false);

          SpeakersAdapter groupAdapter = new SpeakersAdapter(getActivity(), data.data.get(group),
              mHelperRepository, mBriefcaseEventId, iconResource);
          groupAdapter.setOnItemClickListener((l) -> onSpeakerClick((Speaker) l));
          mergeAdapter.addAdapter(groupAdapter);
        }
        adapter = mergeAdapter;
      }
    }

    setAdapter(adapter);
  }

  private void onSpeakerClick(Speaker speaker) {
    // The view is reported with this fragment's featureId before navigating. The details screen
    // takes its title from this fragment's own arguments.
    getBaseActivity().getKeenHelper().reportObjectDetails(featureId, speaker.type, speaker.id);

    getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(
        getArguments().getString("AbstractFeatureFragment.PARAM_TITLE"), speaker.id));
  }
}
