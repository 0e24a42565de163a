package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.AppStageId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;

import javax.inject.Inject;

import butterknife.InjectView;

/**
 * Speakers page of a session's details, the mirror of SessionsInSpeakerFragment. The list is
 * filled by SpeakersInSessionAction, which reads the package-visible fields below.
 */
public class SpeakersInSessionFragment extends BaseAppFragment implements Injectable {

    private static final String PARAM_SESSION_ID = "SpeakersInSessionFragment.PARAM_SESSION_ID";

    @InjectView(R.id.list) ListView mListView;

    @Inject HelperRepository mHelperRepository;
    @AppStageId @Inject String mAppStageID;

    public static SpeakersInSessionFragment newInstance(String sessionId) {
        SpeakersInSessionFragment fragment = new SpeakersInSessionFragment();
        fragment.setArguments(Utils.fromStringPair(PARAM_SESSION_ID, sessionId));
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list_with_dividers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refilled on every config emission, and released with the view the list belongs to.
        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().getApplicationConfig()
                .subscribe(new SpeakersInSessionAction(this, getArguments().getString(PARAM_SESSION_ID))));
    }
}
