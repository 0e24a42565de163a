package com.brivivel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dagger.Module;
import io.keen.client.android.KeenClient;
import dagger.ObjectGraph;
import stubserver.StubServer;

/**
 * The host around each test: a fresh server stand-in at the address the app's settings name, the
 * Play services package the app checks for, and ways to let the app's main looper and background
 * work run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        installPlayServices();
    }

    @After
    public void stopHost() {
        // Pauses what the test left on screen, so no timer the app stops on pause (the timeline's
        // refresh) posts into the next test
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        // ButterKnife re-enables clicks from a posted message after each bound click
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The host's Play services package, which GooglePlayServicesUtil looks for. */
    static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 8487000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** What tests take from an event's graph: a Dagger 1 graph gives out only the types a module lists. */
    @Module(addsTo = BrivivelActivityModule.class, injects = {SocialProvider.class, BriefcaseHelper.class, ReactiveDataFacade.class})
    public static class Entries {
    }

    public static final class Entries$$ModuleAdapter extends ReflectiveModuleAdapter<Entries> {
        public Entries$$ModuleAdapter() {
            super(Entries.class);
        }
    }

    /**
     * The host's Play services: available when their package is installed. The package the host
     * installs is not signed by Google, so the check is answered as such a device answers it.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    /** The graph a screen of this event gets (a null event: the app level). */
    protected static ObjectGraph graph(String eventId) {
        return BrivivelApplication.getApp(RuntimeEnvironment.getApplication())
                .getObjectGraph(null).plus(new BrivivelActivityModule(eventId));
    }

    protected static <T> T get(Class<T> type, String eventId) {
        return graph(eventId).plus(new Entries()).get(type);
    }

    /** The app's own SocialProvider for this event (null: the app level). */
    public static SocialProvider social(String eventId) {
        return get(SocialProvider.class, eventId);
    }

    protected static MainActivity startMain(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, RuntimeEnvironment.getApplication().getString(R.string.builder_app_id), eventId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(1500);
        return main;
    }

    /** Runs the main looper and lets background work go on for about this long. */
    protected static void settle(long millis) {
        run(() -> false, millis);
    }

    /**
     * Runs the main looper until the condition holds; returns the condition. It gives up after
     * three times the given time, so that a slower machine does not fail a wait that a condition
     * ends at once where it holds.
     */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
        return run(condition, 3 * millis);
    }

    /** The looper's clock moves on with the real one, so delayed messages and animations run too. */
    private static boolean run(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The analytics events the app queued with this action. */
    protected static List<Map<String, Object>> keen(String action) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (List<Map<String, Object>> events : KeenClient.client().events.values()) {
            for (Map<String, Object> e : events) if (action.equals(e.get("action"))) found.add(e);
        }
        return found;
    }

    protected static String text(Activity activity) {
        return String.join("\n", visibleText(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    public static List<String> visibleText(View view, List<String> into) {
        if (!view.isShown()) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
