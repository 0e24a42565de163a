package com.brivivel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dagger.ObjectGraph;
import stubserver.StubServer;

/**
 * The host around each test: a fresh server stand-in at the address the app's settings name, the
 * Play services package the app checks for, and ways to let the app's main looper and background
 * work run.
 */
@RunWith(RobolectricTestRunner.class)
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
        server.stop();
    }

    /** The host's Play services package, which GooglePlayServicesUtil looks for. */
    static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 8487000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** The graph a screen of this event gets (a null event: the app level). */
    protected static ObjectGraph graph(String eventId) {
        return BrivivelApplication.getApp(RuntimeEnvironment.getApplication())
                .getObjectGraph(null).plus(new BrivivelActivityModule(eventId));
    }

    protected static <T> T get(Class<T> type, String eventId) {
        return graph(eventId).get(type);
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
        waitFor(() -> false, millis);
    }

    /**
     * Runs the main looper until the condition holds or time is up; returns the condition. The
     * looper's clock moves on with the real one, so delayed messages and animations run too.
     */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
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

    protected static String text(Activity activity) {
        return String.join("\n", visibleText(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    static List<String> visibleText(View view, List<String> into) {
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
