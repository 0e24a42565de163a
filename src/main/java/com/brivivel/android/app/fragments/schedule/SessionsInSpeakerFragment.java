/*
 * Lists the sessions a given speaker takes part in, taken from every ScheduleFeature in the
 * application config. On each config emission it walks features, days and sessions, and it keeps
 * each session whose speaker list contains the speaker id. Each kept session is paired with the
 * name of its schedule. The sessions are then sorted by start time and bound through a
 * SessionsAdapter. Tapping a session opens SessionFragment with that schedule's name as the title.
 */
package com.brivivel.android.app.fragments.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;

public class SessionsInSpeakerFragment extends BaseAppFragment implements Injectable {

    /**
     * Argument key that newInstance writes and onViewCreated reads.
     */
    private static final String PARAM_SPEAKER_ID = "SessionsInSpeakerFragment.PARAM_SPEAKER_ID";

    @InjectView(R.id.list) protected ListView mListView;

    @Inject HelperRepository mHelperRepository;
    /**
     * Qualified by BriefcaseEventId and passed on to SessionsAdapter.
     */
    @BriefcaseEventId @Inject String mBriefcaseEventId;

    public static SessionsInSpeakerFragment newInstance(String speakerID) {
        SessionsInSpeakerFragment sessionsInSpeakerFragment = new SessionsInSpeakerFragment();
        sessionsInSpeakerFragment.setArguments(Utils.fromStringPair(PARAM_SPEAKER_ID, speakerID));
        return sessionsInSpeakerFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list_with_dividers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String paramSpeakerID = getArguments().getString(PARAM_SPEAKER_ID);
        // Every config emission rebuilds the session list from scratch and replaces the list's
        // adapter.
        unsubscribeOnDestroy(
                getBaseActivity().getHoustonProvider().getApplicationConfig()
                        .subscribe(config -> {
                            List<Pair<String, Session>> sessionsPairs = new ArrayList<>();

                            // Null day lists, session lists and speaker lists are skipped. A
                            // session listed under two schedules is added once for each schedule.
                            for (ScheduleFeature scheduleFeature : config.data.getFeaturesByClass(ScheduleFeature.class)) {
                                if (scheduleFeature.days != null) {
                                    for (Day day : scheduleFeature.days) {
                                        if (day.sessions != null) {
                                            for (Session session : day.sessions) {
                                                if (session.speakers != null && session.speakers.contains(paramSpeakerID)) {
                                                    sessionsPairs.add(Pair.create(scheduleFeature.name, session));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is restyled with no padding and a white background, and the
                            // cache color hint matches the background so scrolling does not flash
                            // another color.
                            mListView.setPadding(0, 0, 0, 0);
                            mListView.setBackgroundColor(Color.WHITE);
                            mListView.setCacheColorHint(Color.WHITE);

                            // Only the sessions go to the adapter; the pairs are kept so a tap can
                            // look up the schedule name.
                            List<Session> sessions = new ArrayList<>();
                            for (Pair<String, Session> pair : sessionsPairs) {
                                sessions.add(pair.second);
                            }
                            // Sorts ascending by startTime. Collections.sort is stable, so
                            // sessions with equal start times keep their feature-then-day order.
                            Collections.sort(sessions, Utils.compareBy(session -> session.startTime));
                            SessionsAdapter sessionsAdapter = new SessionsAdapter(getActivity(), sessions, mBriefcaseEventId, SessionsAdapter.Mode.SESSIONS_IN_SPEAKER, mHelperRepository);
                            sessionsAdapter.setOnItemClickListener(o -> {
                                Session session = (Session) o;

                                // The title is the name of the schedule the session belongs to
                                String title = null;
                                // The first pair whose session equals the tapped one supplies the
                                // title. If no pair matches, the title stays null.
                                for (Pair<String, Session> pair : sessionsPairs) {
                                    if (session.equals(pair.second)) {
                                        title = pair.first;
                                        break;
                                    }
                                }

                                // Opens the session detail through the hosting activity,
                                // identified by the session id.
                                getBaseActivity().switchContent(SessionFragment.newInstance(title, session.id));
                            });
                            mListView.setAdapter(sessionsAdapter);
                        })
        );
    }
}
