/*
 * Drives a schedule session row that swaps between its main content and reminder panels. A tap
 * hands the session to the item-click listener. A long press crossfades to either the
 * remove-reminder or the set-reminder panel, chosen by whether the session is already in the
 * schedule, and arms a three-second revert. Picking an option cancels pending handler work, shows
 * a confirmation, waits a second, fades back to the main view, and only then saves through
 * setReminder and asks for the bookmarks to be invalidated. The handler, flip targets and
 * briefcase helper come from BaseBookmarkController.
 */
package com.brivivel.android.app.widget.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.base.BaseBookmarkController;

import rx.functions.Action0;

public class ScheduleBookmarkController extends BaseBookmarkController {

    /**
     * Set only through setOnItemClickListener; the tap handler reads it when the tap happens, so
     * it may be assigned after construction.
     */
    private AbstractCustomViewAdapter.OnItemClickListener<Session> mOnItemClickListener;
    private HelperRepository mHelperRepository;

    /**
     * All listeners capture the given session and these looked-up views, so one controller serves
     * one session bound to one view.
     */
    public ScheduleBookmarkController(HelperRepository helperRepository, final String eventID, View baseView, final Session session) {
        super(helperRepository.briefcaseHelper, eventID);

        mHelperRepository = helperRepository;

        final View mainRl = baseView.findViewById(R.id.main);
        final View reminderAddedRl = baseView.findViewById(R.id.reminder_added_text_view);
        final View reminderRemovedRl = baseView.findViewById(R.id.reminder_removed_text_view);

        View remindIn15Min = baseView.findViewById(R.id.remind_in_15_min_button);
        View remindIn30Min = baseView.findViewById(R.id.remind_in_30_min_button);
        View remindIn60Min = baseView.findViewById(R.id.remind_in_60_min_button);
        View remindRemoveYes = baseView.findViewById(R.id.remind_remove_yes);
        View remindRemoveNo = baseView.findViewById(R.id.remind_remove_no);
        View remindNoAlert = baseView.findViewById(R.id.remind_cancel_button);

        final View setAlertLl = baseView.findViewById(R.id.set_alert);
        final View removeAlertLl = baseView.findViewById(R.id.remove_alert);

        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.nullSafe(new Action0() {
                    @Override
                    public void call() {
                        mOnItemClickListener.onItemClick(session);
                    }
                });
            }
        });

        mainRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sessions already in the schedule get the removal panel; any other session gets
                // the panel for setting a reminder.
                if (mBriefcaseHelper.isInMySchedule(session)) {
                    mBackView = removeAlertLl;
                } else {
                    mBackView = setAlertLl;
                }
                // mFrontView and mBackView are stored in fields so the delayed revert below
                // reverses this exact pair.
                mFrontView = mainRl;
                Utils.crossfade(mBackView, mFrontView);

                // flip back to the main view if the user made no choice
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The revert only runs if the main view is still hidden. Every option
                        // button first clears the handler, which drops this runnable before the
                        // three seconds end.
                        if (mFrontView.getVisibility() != View.VISIBLE) {
                            Utils.crossfade(mFrontView, mBackView);
                        }
                    }
                }, 3000L);

                return true;
            }
        });

        // Forces the resting state before any gesture: only the main view is shown and fully
        // opaque, and all four panels start gone.
        mainRl.setVisibility(View.VISIBLE);
        mainRl.setAlpha(1);
        removeAlertLl.setVisibility(View.GONE);
        setAlertLl.setVisibility(View.GONE);
        reminderRemovedRl.setVisibility(View.GONE);
        reminderAddedRl.setVisibility(View.GONE);
        remindIn15Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handler.removeCallbacksAndMessages(null) removes every pending runnable on
                // mHandler, including the three-second revert and any delayed step from an earlier
                // choice, so none can fire during this animation.
                mHandler.removeCallbacksAndMessages(null);
                Utils.crossfade(reminderAddedRl, setAlertLl,
                        new ScheduleAnimationListenerAdapter(session, 15, mainRl, reminderAddedRl));
            }
        });

        remindIn30Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacksAndMessages(null);
                Utils.crossfade(reminderAddedRl, setAlertLl,
                        new ScheduleAnimationListenerAdapter(session, 30, mainRl, reminderAddedRl));
            }
        });

        remindIn60Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacksAndMessages(null);
                Utils.crossfade(reminderAddedRl, setAlertLl,
                        new ScheduleAnimationListenerAdapter(session, 60, mainRl, reminderAddedRl));
            }
        });

        remindNoAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacksAndMessages(null);
                // "No alert" uses the same path as the timed buttons but with time 0, which
                // setReminder treats as inactive and never reports as a favorite.
                Utils.crossfade(reminderAddedRl, setAlertLl,
                        new ScheduleAnimationListenerAdapter(session, 0, mainRl, reminderAddedRl));
            }
        });

        remindRemoveYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacksAndMessages(null);
                Utils.crossfade(reminderRemovedRl, removeAlertLl, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The removed-confirmation stays up for one second after its fade ends,
                        // then fades back to the main view.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.crossfade(mainRl, reminderRemovedRl, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation1) {
                                        // Saves only after the fade back has finished, so the
                                        // stored briefcase changes once the row is showing its
                                        // main view again.
                                        setReminder(session.id, 0, false);
                                        Utils.nullSafe(new Action0() {
                                            @Override
                                            public void call() {
                                                mOnBookmarksNeedInvalidateListener.onBookmarksNeedInvalidate();
                                            }
                                        });
                                    }
                                });
                            }
                        }, 1000L);
                    }
                });
            }
        });

        remindRemoveNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacksAndMessages(null);
                // Declining removal cancels the revert and goes straight back to the main view
                // without saving anything.
                Utils.crossfade(mainRl, removeAlertLl);
            }
        });
    }

    /**
     * Replaces any earlier listener; only the latest one is called by a tap.
     */
    public void setOnItemClickListener(AbstractCustomViewAdapter.OnItemClickListener<Session> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Saves a ScheduleBriefcase for this event and session, then refreshes reminder notifications
     * on every call. A favorite is reported only when isActive is true. For example, the 30-minute
     * button ends up here as (id, 30, true): the briefcase is saved with time 30,
     * reportFavorite(id, 30) is called, and then notifications are updated.
     */
    protected void setReminder(String sessionId, int time, boolean isActive) {
        mBriefcaseHelper.saveLocal(new ScheduleBriefcase(this.mEventID, sessionId, time, isActive));
        if (isActive) {
            mHelperRepository.keenHelper.reportFavorite(sessionId, time);
        }
        mHelperRepository.reminderHelper.updateReminderNotifications();
    }

    /**
     * Shared by the four set-alert buttons, which differ only in the minutes they pass (15, 30, 60
     * or 0).
     */
    private class ScheduleAnimationListenerAdapter extends AnimatorListenerAdapter {
        final View mainRl;
        final View reminderAddedRl;
        Session s;
        int time;

        ScheduleAnimationListenerAdapter(Session s, int time, View mainRl, View reminderAddedRl) {
            this.mainRl = mainRl;
            this.reminderAddedRl = reminderAddedRl;
            this.s = s;
            this.time = time;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Mirrors the removal flow: one second after the added-confirmation finishes fading,
            // it fades back to the main view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.crossfade(mainRl, reminderAddedRl, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Active is derived from time, so 15, 30 and 60 save active reminders,
                            // while 0 saves an inactive one.
                            setReminder(s.id, time, time != 0);
                            Utils.nullSafe(new Action0() {
                                @Override
                                public void call() {
                                    mOnBookmarksNeedInvalidateListener.onBookmarksNeedInvalidate();
                                }
                            });
                        }
                    });
                }
            }, 1000L);
        }
    }
}
