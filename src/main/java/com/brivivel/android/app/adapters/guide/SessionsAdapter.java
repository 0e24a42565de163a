/*
 * Lists sessions with a sticky header for each group of start times, or for each day in
 * MY_SCHEDULE mode. The constructor caches which sessions are in the user's schedule, then records
 * the first session of each header group; both results are read in bindView to draw borders and
 * bookmark icons. For every row, bindView creates a ScheduleBookmarkController that reports
 * bookmark changes back to this adapter. On each report the cache is rebuilt, the outer listener
 * is told, and the list is redrawn. Header ids and texts depend on the mode and share one
 * Calendar.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.ScheduleBookmarkController;
import com.brivivel.android.app.widget.controller.base.BaseBookmarkController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SessionsAdapter extends ImmutableListCustomViewAdapter<Session, SessionsAdapter.SessionViewHolder>
        implements BaseBookmarkController.OnBookmarksNeedInvalidateListener, StickyListHeadersAdapter {
    /**
     * Mode decides row borders, the time text format, and how rows are grouped under headers.
     */
    private Mode mMode;
    private final String appStageId;
    /**
     * Scratch calendar shared by getHeaderId and getHeaderTime; each call sets its time before
     * reading it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Sessions found in the user's schedule, rebuilt in onBookmarksNeedInvalidate and checked with
     * contains when binding.
     */
    private final List<Session> mBookmarked = new ArrayList<>();
    /**
     * Kept apart from the base mOnItemClickListener, so the base getView attaches no row click;
     * the listener goes to each row's ScheduleBookmarkController instead.
     */
    private OnItemClickListener<Session> mClickListener;
    private HelperRepository mHelperRepository;
    private BaseBookmarkController.OnBookmarksNeedInvalidateListener mOnBookmarksNeedInvalidateListener;

    private List<Session> mFirstItemsInSections = new ArrayList<>();

    /**
     * Walks the items and records each session whose header text differs from the one before it,
     * so the items must already be grouped by header. For example, start times 9:00, 9:00 and
     * 10:30 record the first and third sessions. An empty list leaves the previous result
     * unchanged.
     */
    public void initializeFirstItemsInSections() {
        if (!getItems().isEmpty()) {
            String time = getHeaderTime(getItem(0));
            mFirstItemsInSections = new ArrayList<>();
            mFirstItemsInSections.add(getItem(0));
            for (Session session : getItems()) {
                String nextTime = getHeaderTime(session);
                if (!time.equals(nextTime)) {
                    mFirstItemsInSections.add(session);
                    time = nextTime;
                }
            }
        }
    }

    public SessionsAdapter(Context context,
                           List<Session> items,
                           String appStageId,
                           Mode mode,
                           HelperRepository helperRepository) {
        super(context, R.layout.adapter_item_session, items, SessionViewHolder.class);
        this.appStageId = appStageId;
        mMode = mode;
        mHelperRepository = helperRepository;
        // This must run after mHelperRepository is set, because it reads the schedule from it; the
        // section scan must run after mMode is set, because header text depends on the mode.
        onBookmarksNeedInvalidate();

        initializeFirstItemsInSections();
    }

    public enum Mode {
        SCHEDULE_FEATURE, SESSIONS_IN_SPEAKER, MY_SCHEDULE, BOOKMARKS
    }

    @Override
    protected void bindView(SessionViewHolder holder, Session item, int position, View convertView, ViewGroup parent) {
        // SESSIONS_IN_SPEAKER leaves the background untouched. BOOKMARKS gives only row 0 a full
        // border. Other modes give a full border to the first row of each header group, since &&
        // binds tighter than ||.
        if (mMode != Mode.SESSIONS_IN_SPEAKER) {
            if (mMode == Mode.BOOKMARKS && position == 0 || mMode != Mode.BOOKMARKS && mFirstItemsInSections.contains(item)) {
                Utils.setupBackgroundResource(convertView, R.drawable.border);
            } else {
                Utils.setupBackgroundResource(convertView, R.drawable.border_without_top);
            }
        }

        bindSession(holder, item, convertView);
    }

    private void bindSession(SessionViewHolder holder, Session item, View convertView) {
        String startHours = DateUtils.formatDateTime(getContext(), item.startTime.getTime(),
                DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_TIME);
        String endHours = DateUtils.formatDateTime(getContext(), item.endTime.getTime(),
                DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_TIME);

        Utils.setValueOrHide(item.title, holder.titleTextView);

        if (mBookmarked.contains(item)) {
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                    .getDrawable(R.drawable.ic_bookmarked), null, null, null);
            holder.titleTextView.setCompoundDrawablePadding(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.extra_small_margin));
        } else {
            holder.titleTextView.setCompoundDrawables(null, null, null, null);
        }

        // In the two schedule modes the row shows a start–end range, because the header already
        // gives the date or time. Other modes show the numeric date plus the start time.
        if (mMode != Mode.SCHEDULE_FEATURE && mMode != Mode.MY_SCHEDULE) {
            Utils.setValueOrHide(String.format("%s, %s",
                    DateUtils.formatDateTime(getContext(),
                            item.startTime.getTime(),
                            DateUtils.FORMAT_UTC | DateUtils.FORMAT_NUMERIC_DATE),
                    DateUtils.formatDateTime(getContext(),
                            item.startTime.getTime(),
                            DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_TIME)),
                    holder.timeTextView);
        } else {
            Utils.setValueOrHide(String.format("%s - %s", startHours, endHours), holder.timeTextView);
        }
        Utils.setValueOrHide(item.location, holder.locationTextView);

        // A trackColor of -1 means no track, so the bar becomes transparent; used as a color, -1
        // would be opaque white.
        if (item.trackColor == -1) {
            holder.trackView.setBackgroundColor(0);
        } else {
            holder.trackView.setBackgroundColor(item.trackColor);
        }

        // A new controller is made on each bind for the current item and view; it calls back this
        // adapter when a bookmark changes.
        ScheduleBookmarkController scheduleBookmarkController =
                new ScheduleBookmarkController(mHelperRepository, appStageId, convertView, item);
        scheduleBookmarkController.setOnBookmarksNeedInvalidateListener(this);
        scheduleBookmarkController.setOnItemClickListener(mClickListener);
    }

    @Override
    public void onBookmarksNeedInvalidate() {
        // The cache is rebuilt from scratch, the outer listener is notified if one is set, and the
        // redraw then updates every row's bookmark icon.
        mBookmarked.clear();
        for (Session session : getItems()) {
            if (mHelperRepository.briefcaseHelper.isInMySchedule(session)) {
                mBookmarked.add(session);
            }
        }
        Utils.nullSafe(() -> mOnBookmarksNeedInvalidateListener.onBookmarksNeedInvalidate());
        notifyDataSetChanged();
    }

    public void setOnBookmarksNeedInvalidateListener(BaseBookmarkController.OnBookmarksNeedInvalidateListener onBookmarksNeedInvalidateListener) {
        mOnBookmarksNeedInvalidateListener = onBookmarksNeedInvalidateListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<Session> onItemClickListener) {
        mClickListener = onItemClickListener;
    }

    public static class SessionViewHolder {
        @InjectView(R.id.title_text_view)
        public TextView titleTextView;

        @InjectView(R.id.time_text_view)
        public TextView timeTextView;

        @InjectView(R.id.location_text_view)
        public TextView locationTextView;

        @InjectView(R.id.track_view)
        public View trackView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The view is inflated with no parent, so any layout params on the layout's root are
            // dropped.
            v = mLayoutInflater.inflate(R.layout.title_text_view, null);
        }
        TextView tv = (TextView) v;
        tv.setText(getHeaderTime(getItem(position)));

        return tv;
    }

    @Override
    public long getHeaderId(int position) {
        // In MY_SCHEDULE, the id is the UTC day of the year, so one day's sessions share a header.
        // Otherwise it is the start time in minutes from the Date's hour and minute getters: for
        // example, 10:30 gives 630, whatever the day.
        int headerId = 0;
        switch(mMode) {
            case MY_SCHEDULE:
                mCalendar.setTime(getItem(position).startTime);
                // The time zone is set before the field is read, so DAY_OF_YEAR is computed in
                // UTC.
                mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                headerId = mCalendar.get(Calendar.DAY_OF_YEAR);
                break;
            default:
                headerId = getItem(position).startTime.getHours() * 60
                        + getItem(position).startTime.getMinutes();
                break;
        }
        return headerId;
    }

    /**
     * MY_SCHEDULE headers show the full date with year. Other modes show the UTC start time with
     * seconds and milliseconds cleared.
     */
    private String getHeaderTime(Session session) {
        String result = null;
        switch(mMode) {
            case MY_SCHEDULE:
                result = DateUtils.formatDateTime(getContext(), session.startTime.getTime(),
                        DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                break;
            default:
                mCalendar.setTimeInMillis(session.startTime.getTime());
                mCalendar.set(Calendar.MILLISECOND, 0);
                mCalendar.set(Calendar.SECOND, 0);
                result = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(),
                        DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_TIME);
                break;
        }
        return result;
    }
}
