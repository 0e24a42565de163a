/*
 * Supplies the per-event bindings of one graph: the event id, the id that briefcases and bookmarks
 * are stored under, and the event's SharedPreferences. It is meant to be plus()'d onto a graph
 * built from BrivivelAppModule, and it reads @AppId String and Context from that parent, so the
 * parameters here resolve only on top of it. Its adapter reads the injects list and the @Provides
 * methods by reflection, so a missing or mistyped binding shows up only at run time, when the
 * graph is linked or used.
 */
package com.brivivel.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.adapters.timeline.SessionPollsAdapter;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.AppStageId;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.fragments.AdsGalleryFragment;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LikesListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.MentionsFragment;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.SocialButtonsFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarkEventFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarksFragment;
import com.brivivel.android.app.fragments.create_post.BasePostFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardListFragment;
import com.brivivel.android.app.fragments.guide.GuildeDashboardGridFragment;
import com.brivivel.android.app.fragments.guide.MapListFragment;
import com.brivivel.android.app.fragments.guide.NewsQueryFragment;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SpeakersInSessionFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.guide.TwitterQueryFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.fragments.schedule.SessionPollsFragment;
import com.brivivel.android.app.fragments.schedule.SessionsInSpeakerFragment;
import com.brivivel.android.app.fragments.settings.BadgePanelFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.fragments.settings.ProfileSettingsFragment;
import com.brivivel.android.app.fragments.settings.SocialPanelFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.gcm.GcmIntentService;
import com.brivivel.android.app.providers.HoustonProvider;

import dagger.Module;
import dagger.Provides;

/**
 * What belongs to one event of an app: its id and storage. Always added to the graph of its app
 * id with plus(). Dagger injects only the classes named here, and looks the class up at run time,
 * so each concrete class that is injected is listed (read at run time by the $$ModuleAdapter).
 */
@Module(
        addsTo = BrivivelAppModule.class,
        injects = {
                SplashActivity.class, MainActivity.class, ModalEventActivity.class,
                GcmIntentService.class, HoustonProvider.class,
                TimeLineAdapter.class, SessionPollsAdapter.class,
                AdsGalleryFragment.class, AttendeeActivityFragment.class, AttendeeFragment.class,
                BadgesListFragment.class, BookmarkEventFragment.class, BookmarksFragment.class,
                EventCardFragment.class, EventCodeFragment.class, EventsListFragment.class,
                LikesListFragment.class, MentionsFragment.class, PhotoDetailsFragment.class,
                PostDetailsFragment.class, TimeLineFragment.class,
                LoginFragment.class, SignupFragment.class, SocialButtonsFragment.class,
                BasePostFragment.class, EditMessageFragment.class, SendMessageFragment.class,
                AboutListFragment.class, ExhibitorsFragment.class, SpeakersFragment.class,
                SponsorsFragment.class, ExhibitorDetailsFragment.class,
                GuideDashboardFragment.class, GuideDashboardListFragment.class,
                GuildeDashboardGridFragment.class, MapListFragment.class, NewsQueryFragment.class,
                TwitterQueryFragment.class, PagerFragment.class,
                ChangePasswordFragment.class, ResetPasswordStep1Fragment.class,
                ResetPasswordStep2Fragment.class,
                SessionFragment.class, SessionPollsFragment.class, SessionsInSpeakerFragment.class,
                BadgePanelFragment.class, EventBadgeSettings.class, ProfileSettingsFragment.class,
                SocialPanelFragment.class, LeftMenuFragment.class, SearchFragment.class,
                ChatFragment.class, NotificationCenterFragment.class, EventbriteLoginFragment.class,
                SpeakersInSessionFragment.class
        }
)
public class BrivivelActivityModule {

    // Set once in the constructor, so a graph built with this module answers for exactly one
    // event. Showing another event needs a new module instance, added to the app graph with
    // plus().
    private final String mEventId;

    /**
     * @param eventId null for the screens of the app itself
     */
    public BrivivelActivityModule(String eventId) {
        // Stored as given, null included; the providers below return this value, branch on it or
        // format it as it is.
        mEventId = eventId;
    }

    // Not @Singleton, so Dagger calls this on every request, which costs only a field read. It may
    // return null, so injection sites must accept null.
    @Provides @EventId
    String provideEventId() {
        return mEventId;
    }

    /**
     * Rule: an event's briefcases and bookmarks are kept under its id. Without an event they are
     * kept under the app id, which BookmarkEventFragment lists as the app's own entry.
     */
    @Provides @BriefcaseEventId
    String provideBriefcaseEventId(@AppId String appId) {
        // Example: with event "e7" in app "a1" the result is "e7"; with a null event it is "a1".
        return mEventId != null ? mEventId : appId;
    }

    /**
     * The same id as @BriefcaseEventId, so that bookmarks made on the map show in the bookmarks.
     */
    @Provides @AppStageId
    String provideAppStageId(@BriefcaseEventId String briefcaseEventId) {
        // Takes the @BriefcaseEventId binding as a parameter instead of repeating the null check,
        // so the two ids stay equal if the rule above changes.
        return briefcaseEventId;
    }

    /**
     * One file per app and event; ProfileSettingsFragment.clearEventData wipes it by this name.
     */
    @Provides
    SharedPreferences provideEventPreferences(Context context, @AppId String appId) {
        // Example: app "a1" with event "e7" gives the file name storate_a1_e7. With a null event,
        // String.format writes the word null, giving storate_a1_null, which is a different name
        // from BrivivelAppModule's storate_a1. Not @Singleton, so each injection calls
        // getSharedPreferences again; Android returns the same instance for the same name within a
        // process, so every holder sees one store. MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(String.format("storate_%s_%s", appId, mEventId), Context.MODE_PRIVATE);
    }
}
