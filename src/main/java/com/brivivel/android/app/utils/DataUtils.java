/*
 * Groups lists of sponsors, speakers, exhibitors, sessions and event cards into SortedData, an
 * ordered list of group titles plus a map from each title to its items. For the directory lists,
 * the feature's sorting string picks the key: the uppercased first letter of a field, the
 * feature's configured levels, groups or categories ordered by priority, or one MANUAL group for
 * any other value. Those methods then drop empty groups and sort each group with
 * PriorityComparator, keyed by the same sorting string. Sessions are grouped by UTC start-time
 * label and events by month and year. A separate helper maps a group name to a map pin drawable.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Func1;

public class DataUtils {
    /**
     * Title of the single group used when no grouping applies; that group holds the caller's list
     * itself, so the later per-group sort reorders that list in place.
     */
    public final static String MANUAL = "MANUAL";

    /**
     * groups gives display order and data holds one list per title; every title left in groups has
     * a list in data under the same string.
     */
    public static class SortedData<T> {
        public List<String> groups;
        public Map<String, List<T>> data;
    }

    /**
     * Switching on a String throws NullPointerException when sponsorsFeature.sorting is null, so
     * the feature must carry a sorting value.
     */
    public static SortedData<Sponsor> sortSponsors(Context context, List<Sponsor> items, SponsorsFeature sponsorsFeature) {
        SortedData<Sponsor> sortedSponsors = new SortedData<Sponsor>();
        switch (sponsorsFeature.sorting) {
            case "company": {
                sortedSponsors.groups = new ArrayList<>();
                sortedSponsors.data = new HashMap<>();

                for (Sponsor sponsor : items) {
                    String company;
                    if (TextUtils.isEmpty(sponsor.company)) {
                        company = "<None>";
                    } else {
                        // Groups by the uppercased first character, so "acme" and "Apex" both land
                        // in "A".
                        company = "" + sponsor.company.charAt(0);
                        company = company.toUpperCase();
                    }
                    if (!sortedSponsors.groups.contains(company)) {
                        sortedSponsors.groups.add(company);
                        sortedSponsors.data.put(company, new ArrayList<>());
                    }
                    sortedSponsors.data.get(company).add(sponsor);
                }
                // "<None>" sorts before the letters because '<' has a lower char value than 'A'.
                Collections.sort(sortedSponsors.groups);
            } break;
            case "level": {
                sortedSponsors.groups = new ArrayList<>();
                sortedSponsors.data = new HashMap<>();

                // Without configured levels every sponsor goes into the single MANUAL group.
                if (sponsorsFeature.levels == null || sponsorsFeature.levels.isEmpty()) {
                    sortedSponsors.groups.add(MANUAL);
                    sortedSponsors.data.put(MANUAL, items);
                } else {
                    List<SponsorsFeature.Level> levelList = sponsorsFeature.levels;
                    // Sorts the feature's own level list in place by its "manual" priority,
                    // because this comparator gets no sorting key.
                    Collections.sort(levelList, new PriorityComparator());
                    for (SponsorsFeature.Level level : levelList) {
                        sortedSponsors.groups.add(level.name);
                        sortedSponsors.data.put(level.name, new ArrayList<>());
                        for (Sponsor sponsor : items) {
                            // A sponsor whose levels hold several configured ids appears in each
                            // of those groups.
                            if (sponsor.getLevels().contains(level.id)) {
                                sortedSponsors.data.get(level.name).add(sponsor);
                            }
                        }
                    }
                    // The uncategorized group is added after all levels and takes only sponsors
                    // with a null or empty level list or a null first entry; a sponsor whose ids
                    // match no configured level lands in no group.
                    sortedSponsors.groups.add(context.getString(R.string.uncategorized));
                    sortedSponsors.data.put(context.getString(R.string.uncategorized), new ArrayList<>());
                    for (Sponsor sponsor : items) {
                        if (sponsor.getLevels() == null || sponsor.getLevels().isEmpty() || sponsor.getLevels().get(0) == null) {
                            sortedSponsors.data.get(context.getString(R.string.uncategorized)).add(sponsor);
                        }
                    }
                }
            } break;
            case "website": {
                sortedSponsors.groups = new ArrayList<>();
                sortedSponsors.data = new HashMap<>();

                for (Sponsor sponsor : items) {
                    String website;
                    // Unlike the other modes, website groups are not sorted afterwards and keep
                    // the order in which each first letter first appears.
                    if (TextUtils.isEmpty(sponsor.website)) {
                        website = "<None>";
                    } else {
                        website = "" + sponsor.website.charAt(0);
                        website = website.toUpperCase();
                    }
                    if (!sortedSponsors.groups.contains(website)) {
                        sortedSponsors.groups.add(website);
                        sortedSponsors.data.put(website, new ArrayList<>());
                    }
                    sortedSponsors.data.get(website).add(sponsor);
                }
            } break;
            default: {
                sortedSponsors.groups = new ArrayList<>();
                sortedSponsors.groups.add(MANUAL);

                sortedSponsors.data = new HashMap<>();
                sortedSponsors.data.put(MANUAL, items);
            }
        }

        // Iterates over a copy so that removing titles from groups does not break the loop; a
        // level with no matching sponsors disappears here.
        for (String group : new ArrayList<String>(sortedSponsors.groups)) {
            if (sortedSponsors.data.get(group).isEmpty()) {
                sortedSponsors.data.remove(group);
                sortedSponsors.groups.remove(group);
            }
        }

        for (String group : sortedSponsors.groups) {
            // The sorting string doubles as the priority key, so in "level" mode each sponsor's
            // priority entry named "level" decides its place within the group.
            Collections.sort(sortedSponsors.data.get(group), new PriorityComparator(sponsorsFeature.sorting));
        }

        return sortedSponsors;
    }

    /**
     * Same grouping scheme as sortSponsors, but speakers with an empty name go under the
     * empty-string title, which sorts before every letter.
     */
    public static SortedData<Speaker> sortSpeakers(Context ctx, List<Speaker> items, SpeakersFeature speakersFeature) {
        SortedData<Speaker> sortedSpeakers = new SortedData<Speaker>();
        switch (speakersFeature.sorting) {
            case "firstName": {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.data = new HashMap<>();

                for (Speaker speaker : items) {
                    String firstName;
                    if (TextUtils.isEmpty(speaker.firstName)) {
                        firstName = "";
                    } else {
                        firstName = "" + speaker.firstName.charAt(0);
                        firstName = firstName.toUpperCase();
                    }
                    if (!sortedSpeakers.groups.contains(firstName)) {
                        sortedSpeakers.groups.add(firstName);
                        sortedSpeakers.data.put(firstName, new ArrayList<>());
                    }
                    sortedSpeakers.data.get(firstName).add(speaker);
                }
                Collections.sort(sortedSpeakers.groups);
            } break;
            case "lastName": {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.data = new HashMap<>();

                for (Speaker speaker : items) {
                    String lastName;
                    if (TextUtils.isEmpty(speaker.lastName)) {
                        lastName = "";
                    } else {
                        lastName = "" + speaker.lastName.charAt(0);
                        lastName = lastName.toUpperCase();
                    }
                    if (!sortedSpeakers.groups.contains(lastName)) {
                        sortedSpeakers.groups.add(lastName);
                        sortedSpeakers.data.put(lastName, new ArrayList<>());
                    }
                    sortedSpeakers.data.get(lastName).add(speaker);
                }
                Collections.sort(sortedSpeakers.groups);
            } break;
            case "group": {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.data = new HashMap<>();

                if (speakersFeature.groups == null || speakersFeature.groups.isEmpty()) {
                    sortedSpeakers.groups.add(MANUAL);
                    sortedSpeakers.data.put(MANUAL, items);
                } else {
                    List<Group> groupsList = speakersFeature.groups;
                    Collections.sort(groupsList, new PriorityComparator());
                    for (Group group : groupsList) {
                        sortedSpeakers.groups.add(group.name);
                        sortedSpeakers.data.put(group.name, new ArrayList<>());
                        for (Speaker speaker : items) {
                            // Speakers match a group by id; one speaker can land in several
                            // groups.
                            if (speaker.getGroup().contains(group.id)) {
                                sortedSpeakers.data.get(group.name).add(speaker);
                            }
                        }
                    }
                    sortedSpeakers.groups.add(ctx.getString(R.string.uncategorized));
                    sortedSpeakers.data.put(ctx.getString(R.string.uncategorized), new ArrayList<>());
                    for (Speaker speaker : items) {
                        // Only speakers with no group id, or a null first id, fall into
                        // uncategorized.
                        if (speaker.getGroup() == null || speaker.getGroup().isEmpty() || speaker.getGroup().get(0) == null) {
                            sortedSpeakers.data.get(ctx.getString(R.string.uncategorized)).add(speaker);
                        }
                    }
                }
            } break;
            default: {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.groups.add(MANUAL);

                sortedSpeakers.data = new HashMap<>();
                sortedSpeakers.data.put(MANUAL, items);
            } break;
        }

        for (String group : new ArrayList<String>(sortedSpeakers.groups)) {
            if (sortedSpeakers.data.get(group).isEmpty()) {
                sortedSpeakers.data.remove(group);
                sortedSpeakers.groups.remove(group);
            }
        }

        for (String group : sortedSpeakers.groups) {
            Collections.sort(sortedSpeakers.data.get(group), new PriorityComparator(speakersFeature.sorting));
        }

        return sortedSpeakers;
    }

    /**
     * Exhibitors follow the same rules as speakers, with "company" and "category" as the grouping
     * modes.
     */
    public static SortedData<Exhibitor> sortExhibitors(Context ctx, List<Exhibitor> items, ExhibitorsFeature exhibitorsFeature) {
        SortedData<Exhibitor> sortedSpeakers = new SortedData<Exhibitor>();
        switch (exhibitorsFeature.sorting) {
            case "company": {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.data = new HashMap<>();

                for (Exhibitor exhibitor : items) {
                    String company;
                    if (TextUtils.isEmpty(exhibitor.company)) {
                        company = "";
                    } else {
                        company = "" + exhibitor.company.charAt(0);
                        company = company.toUpperCase();
                    }
                    if (!sortedSpeakers.groups.contains(company)) {
                        sortedSpeakers.groups.add(company);
                        sortedSpeakers.data.put(company, new ArrayList<>());
                    }
                    sortedSpeakers.data.get(company).add(exhibitor);
                }
                Collections.sort(sortedSpeakers.groups);
            } break;
            case "category": {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.data = new HashMap<>();

                if (exhibitorsFeature.categories == null || exhibitorsFeature.categories.isEmpty()) {
                    sortedSpeakers.groups.add(MANUAL);
                    sortedSpeakers.data.put(MANUAL, items);
                } else {
                    List<Group> groupsList = exhibitorsFeature.categories;
                    Collections.sort(groupsList, new PriorityComparator());
                    for (Group group : groupsList) {
                        sortedSpeakers.groups.add(group.name);
                        sortedSpeakers.data.put(group.name, new ArrayList<>());
                        for (Exhibitor exhibitor : items) {
                            // Category membership is by id, so an exhibitor tagged with two
                            // configured categories is listed under both.
                            if (exhibitor.getCategories().contains(group.id)) {
                                sortedSpeakers.data.get(group.name).add(exhibitor);
                            }
                        }
                    }
                    sortedSpeakers.groups.add(ctx.getString(R.string.uncategorized));
                    sortedSpeakers.data.put(ctx.getString(R.string.uncategorized), new ArrayList<>());
                    for (Exhibitor exhibitor : items) {
                        if (exhibitor.getCategories() == null || exhibitor.getCategories().isEmpty() || exhibitor.getCategories().get(0) == null) {
                            sortedSpeakers.data.get(ctx.getString(R.string.uncategorized)).add(exhibitor);
                        }
                    }
                }
            } break;
            default: {
                sortedSpeakers.groups = new ArrayList<>();
                sortedSpeakers.groups.add(MANUAL);

                sortedSpeakers.data = new HashMap<>();
                sortedSpeakers.data.put(MANUAL, items);
            }
        }

        for (String group : new ArrayList<String>(sortedSpeakers.groups)) {
            if (sortedSpeakers.data.get(group).isEmpty()) {
                sortedSpeakers.data.remove(group);
                sortedSpeakers.groups.remove(group);
            }
        }

        for (String group : sortedSpeakers.groups) {
            Collections.sort(sortedSpeakers.data.get(group), new PriorityComparator(exhibitorsFeature.sorting));
        }

        return sortedSpeakers;
    }

    /**
     * Groups sessions under their start time formatted as a time of day in UTC, so sessions at the
     * same clock time on different days share one group.
     */
    public static SortedData<Session> sortSessions(Context context, List<Session> sessions, ScheduleFeature feature) {
        SortedData<Session> sessionSortedData = new SortedData<Session>();
        sessionSortedData.groups = new ArrayList<>();
        sessionSortedData.data = new HashMap<>();

        List<Pair<Date, String>> headers = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (Session session : sessions) {
            // The label holds only the time, formatted for the context's locale with FORMAT_UTC,
            // so every device shows the same clock times whatever its own time zone.
            String time = DateUtils.formatDateTime(context, session.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_UTC);
            calendar.setTime(session.startTime);
            calendar.get(Calendar.HOUR_OF_DAY);
            Pair<Date, String> pair = Pair.create(session.startTime, time);
            // Pair equality compares both the date and the label, so 9:00 on two different days
            // gives two headers with the same label.
            if (!headers.contains(pair)) {
                headers.add(pair);
            }
        }

        // Orders headers by the Date each pair holds, so a label's place is set by its earliest
        // session.
        Collections.sort(headers, Utils.compareBy(new Func1<Pair<Date, String>, Date>() {
            @Override
            public Date call(Pair<Date, String> pair) {
                return pair.first;
            }
        }));
        for (Pair<Date, String> pair : headers) {
            // Only the first header for a label creates its group; later duplicates, such as the
            // second-day 9:00 above, are skipped.
            if (!sessionSortedData.data.containsKey(pair.second)) {
                sessionSortedData.groups.add(pair.second);
                sessionSortedData.data.put(pair.second, new ArrayList<Session>());
            }
        }
        for (Session session : sessions) {
            String time = DateUtils.formatDateTime(context, session.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_UTC);
            // The label is built the same way as above, so each lookup finds a list created in the
            // previous loop.
            sessionSortedData.data.get(time).add(session);
        }
        for (String title : sessionSortedData.groups) {
            // No sorting key is given, so sessions within a time slot are ordered by their
            // "manual" priority.
            Collections.sort(sessionSortedData.data.get(title), new PriorityComparator<Session>());
        }

        return sessionSortedData;
    }

    /**
     * Checks substrings in a fixed order and the first match wins, so "Hotel Bar" gets the hotel
     * pin; names matching nothing fall back to the venue pin.
     */
    public static int getPinDrawableFromGroup(Group group) {
        return group.name.toLowerCase().contains("hotel") ? R.drawable.map_pin_hotel
                : group.name.toLowerCase().contains("venue") ? R.drawable.map_pin_venue
                : group.name.toLowerCase().contains("restaurant") ? R.drawable.map_pin_restaurant
                : group.name.toLowerCase().contains("food") ? R.drawable.map_pin_fast_food
                : group.name.toLowerCase().contains("coffee") ? R.drawable.map_pin_coffee
                : group.name.toLowerCase().contains("bar") ? R.drawable.map_pin_bar
                : group.name.toLowerCase().contains("attraction") ? R.drawable.map_pin_local_attraction
                : group.name.toLowerCase().contains("sights") ? R.drawable.map_pin_sights
                : group.name.toLowerCase().contains("arts") ? R.drawable.map_pin_art
                : group.name.toLowerCase().contains("nightlife") ? R.drawable.map_pin_night_life
                : R.drawable.map_pin_venue;
    }

    /**
     * Groups event cards by the month and year of their start date; cards with no start date share
     * the empty-string group.
     */
    public static SortedData<ReactiveDataFacade.EventCardTuple> sortEvents(Context context, List<ReactiveDataFacade.EventCardTuple> sortedTuples) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
        SortedData<ReactiveDataFacade.EventCardTuple> sorted = new SortedData<>();
        Map<Date, String> dates = new HashMap<>();
        sorted.groups = new ArrayList<>();
        sorted.data = new HashMap<>();

        for (ReactiveDataFacade.EventCardTuple eventCardTuple : sortedTuples) {
            String month;
            if (eventCardTuple.second.startDate != null) {
                month = dateFormat.format(eventCardTuple.second.startDate.getTime());
            } else {
                month = "";
            }
            if (!sorted.groups.contains(month)) {
                sorted.groups.add(month);
                sorted.data.put(month, new ArrayList<>());
                // Only the first card seen in each month records its date, and that date later
                // fixes the month's position.
                dates.put(eventCardTuple.second.startDate, month);
            }
            sorted.data.get(month).add(eventCardTuple);
        }

        for (String group : new ArrayList<String>(sorted.groups)) {
            if (sorted.data.get(group).isEmpty()) {
                sorted.data.remove(group);
                sorted.groups.remove(group);
            }
        }

        // Months are placed by their recorded dates rather than by their titles, which would sort
        // alphabetically by month name.
        List<Date> d = new ArrayList<>(dates.keySet());

        Collections.sort(d, new Comparator<Date>() {
            @Override
            public int compare(Date lhs, Date rhs) {
                // A null date sorts after every real date, so the empty-string group of undated
                // cards ends up last.
                return lhs == null ? 1 : rhs == null ? -1 : lhs.compareTo(rhs);
            }
        });

        // Rebuilds the title list in date order; each month appears once because dates holds one
        // entry per month.
        sorted.groups = new ArrayList<>();

        for (Date d1 : d) {
            sorted.groups.add(dates.get(d1));
        }

        for (String group : sorted.groups) {
            // First pass orders by lower-cased name, with a null name treated as empty.
            Collections.sort(sorted.data.get(group), Utils.compareBy(
                (t) -> t.second.name == null ? "" : t.second.name.toLowerCase()
            ));
            // Collections.sort is stable, so this date sort keeps the name order among cards with
            // equal start dates; cards end up ordered by date, then by name, with undated ones
            // last.
            Collections.sort(sorted.data.get(group), new Comparator<ReactiveDataFacade.EventCardTuple>() {
                @Override
                public int compare(ReactiveDataFacade.EventCardTuple lhs, ReactiveDataFacade.EventCardTuple rhs) {
                    return lhs.second.startDate == null ? 1 : rhs.second.startDate == null ? -1 : lhs.second.startDate.compareTo(rhs.second.startDate);
                }
            });
        }

        return sorted;
    }

    /**
     * Orders items by one entry of their priority map, in ascending order; if either item has no
     * priority map, the two compare as equal.
     */
    public static class PriorityComparator<T extends HasPriority> implements java.util.Comparator<T> {

        /**
         * Priority key to read; stays null with the no-argument constructor, which makes compare
         * use "manual".
         */
        private String mSorting;

        public PriorityComparator() {
        }

        public PriorityComparator(String sorting) {
            mSorting = sorting;
        }

        @Override
        public int compare(T lhs, T rhs) {
            int compareTo = 0;

            if (lhs.getPriority() != null && rhs.getPriority() != null) {
                // For example, with the key "level", a sponsor whose map holds level 2.0 sorts
                // after one that has no "level" entry, because a missing value counts as 0.0.
                Double ld = TextUtils.isEmpty(mSorting) ? lhs.getPriority().get("manual") : lhs.getPriority().get(mSorting);
                Double d = TextUtils.isEmpty(mSorting) ? rhs.getPriority().get("manual") : rhs.getPriority().get(mSorting);

                compareTo = (ld == null ? Double.valueOf(0.0) : ld).compareTo(d == null ? Double.valueOf(0.0) : d);
            }

            return compareTo;
        }
    }
}
