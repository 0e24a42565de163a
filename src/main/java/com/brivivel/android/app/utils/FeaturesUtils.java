/*
 * Turns a feature's icon key into an Android drawable resource id. A few fixed key names map
 * straight to known drawables. Any other key is first replaced by its value in the OLD_ICONS alias
 * table, if it has one. The result is then looked up by name as "icon_<key>" or "large_<key>". If
 * the key is empty or no drawable matches, a default drawable is returned. The class also exposes
 * fixed placeholder drawables for speakers, news, sponsors and exhibitors.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

@SuppressWarnings("SpellCheckingInspection")
public class FeaturesUtils {

    /**
     * Alias table from icon keys to the suffix appended to "icon_" or "large_". Keys not in the
     * table are used unchanged. Several keys share a value: every twitter key gives "100", and
     * each exhibitmap key gives the same value as the matching exhibitmaps key. Values are plain
     * strings, so any new value must name an existing drawable suffix, or lookups fall back to the
     * default.
     */
    private static final Map<String, String> OLD_ICONS = new HashMap<>();
    static {
        OLD_ICONS.put("about_1", ("26"));
        OLD_ICONS.put("about_2", ("95"));
        OLD_ICONS.put("about_3", ("36"));
        OLD_ICONS.put("about_4", ("34"));
        OLD_ICONS.put("custom_1", ("66"));

        OLD_ICONS.put("01", "1");
        OLD_ICONS.put("02", "2");
        OLD_ICONS.put("03", "3");
        OLD_ICONS.put("04", "4");
        OLD_ICONS.put("05", "5");
        OLD_ICONS.put("06", "6");
        OLD_ICONS.put("07", "7");
        OLD_ICONS.put("08", "8");
        OLD_ICONS.put("09", "9");

        OLD_ICONS.put("exhibitmap_1", "50");
        OLD_ICONS.put("exhibitmap_2", "46");
        OLD_ICONS.put("exhibitmap_3", "52");
        OLD_ICONS.put("exhibitmap_4", "44");

        OLD_ICONS.put("exhibitmaps_1", "50");
        OLD_ICONS.put("exhibitmaps_2", "46");
        OLD_ICONS.put("exhibitmaps_3", "52");
        OLD_ICONS.put("exhibitmaps_4", "44");

        OLD_ICONS.put("exhibitors_1", ("41"));
        OLD_ICONS.put("exhibitors_2", ("81"));
        OLD_ICONS.put("exhibitors_3", ("63"));
        OLD_ICONS.put("exhibitors_4", ("94"));

        OLD_ICONS.put("map_1", ("48"));
        OLD_ICONS.put("map_2", ("45"));
        OLD_ICONS.put("map_3", ("2"));
        OLD_ICONS.put("map_4", ("98"));

        OLD_ICONS.put("news_1", ("32"));
        OLD_ICONS.put("news_2", ("78"));
        OLD_ICONS.put("news_3", ("33"));
        OLD_ICONS.put("news_4", ("81"));

        OLD_ICONS.put("schedule_1", ("13"));
        OLD_ICONS.put("schedule_2", ("15"));
        OLD_ICONS.put("schedule_3", ("14"));
        OLD_ICONS.put("schedule_4", ("12"));

        OLD_ICONS.put("speakers_1", ("69"));
        OLD_ICONS.put("speakers_2", ("97"));
        OLD_ICONS.put("speakers_3", ("72"));
        OLD_ICONS.put("speakers_4", ("70"));

        OLD_ICONS.put("sponsors_1", ("87"));
        OLD_ICONS.put("sponsors_2", ("96"));
        OLD_ICONS.put("sponsors_3", ("60"));
        OLD_ICONS.put("sponsors_4", ("86"));


        OLD_ICONS.put("twitter_1", ("100"));
        OLD_ICONS.put("twitter_2", ("100"));
        OLD_ICONS.put("twitter_3", ("100"));
        OLD_ICONS.put("twitter_4", ("100"));
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private FeaturesUtils() {
    }

    /**
     * Reads feature.icon directly, so a null feature throws NullPointerException before any lookup
     * happens.
     */
    public static int getIconResource(Context context, Feature feature) {
        return getIconResource(context, feature.icon);
    }

    public static int getIconResource(Context context, String pIcon) {
        String icon = pIcon;
        Timber.d("getIconResource: " + icon);
        // Fallback returned when the key is null or empty, or when no drawable of the built name
        // exists.
        int defaultIcon = R.drawable.icon_31;
        if (!TextUtils.isEmpty(icon)) {
            // The named cases return fixed drawables and skip both the alias table and the by-name
            // lookup.
            switch (icon) {
                case "attendee":
                    defaultIcon = R.drawable.icon_72;
                    break;
                case "timeline":
                    defaultIcon = R.drawable.ic_timeline;
                    break;
                case "events":
                    defaultIcon = R.drawable.icon_14;
                    break;
                case "eventcode":
                    defaultIcon = R.drawable.ic_left_menu_enter_code;
                    break;
                case "eventbrite":
                    defaultIcon = R.drawable.ic_event_card_eventbrite;
                    break;
                default:
                    // For example, "schedule_2" is rewritten to "15" and looked up as icon_15. An
                    // unknown key such as "foo" is looked up unchanged as icon_foo.
                    if (OLD_ICONS.containsKey(icon)) {
                        icon = OLD_ICONS.get(icon);
                    }

                    try {
                        // Builds the resource name at run time from the key. A drawable that is
                        // renamed or removed makes this return 0 rather than fail at build time.
                        int iconId = context.getResources().getIdentifier("icon_" + icon, "drawable", context.getPackageName());
                        // getIdentifier returns 0 when there is no such drawable
                        if (iconId != 0) {
                            defaultIcon = iconId;
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        // Logs the caller's original key rather than the aliased one.
                        Timber.d("can't get icon for: " + pIcon);
                    }
                    break;
            }
        }
        return defaultIcon;
    }

    public static int getLargeIconResource(Context context, Feature feature) {
        return getLargeIconResource(context, feature.icon);
    }

    /**
     * Unlike getIconResource, it has no special named cases. A key such as "timeline" is looked up
     * as large_timeline, and falls back to large_31 if no such drawable exists.
     */
    public static int getLargeIconResource(Context context, String pIcon) {
        String icon = pIcon;
        int defaultIcon = R.drawable.large_31;
        if (!TextUtils.isEmpty(icon)) {
            if (OLD_ICONS.containsKey(icon)) {
                icon = OLD_ICONS.get(icon);
            }
            try {
                int iconId = context.getResources().getIdentifier("large_" + icon, "drawable", context.getPackageName());
                // getIdentifier returns 0 when there is no such drawable
                if (iconId != 0) {
                    defaultIcon = iconId;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Timber.d("can't get icon for: " + icon);
            }
        }
        return defaultIcon;
    }

    /**
     * The four placeholder methods return the same drawables that the speakers_4, news_4,
     * sponsors_1 and exhibitors_1 aliases resolve to through getIconResource.
     */
    public static int getDefaultSpeakersPlaceholder() {
        return R.drawable.icon_70;
    }

    public static int getDefaultNewsPlaceholder() {
        return R.drawable.icon_81;
    }

    public static int getDefaultSponsorPlaceholder() {
        return R.drawable.icon_87;
    }

    public static int getDefaultExhibitorPlaceholder() {
        return R.drawable.icon_41;
    }
}
