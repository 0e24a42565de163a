package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.AppTestBase;
import com.brivivel.android.app.Flavours;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.SocialProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the guide tests share: the event's main screen with a feature opened from its left-menu
 * row, taps on what is on screen (a tall one, so lists show whole), and waits that draw the
 * window as a device does (a ViewPager moves to a tapped page only while it is drawn).
 */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class GuideTestBase extends AppTestBase {

    protected static final ObjectMapper JSON = new ObjectMapper();

    protected MainActivity main;
    private Bitmap mFrame;

    /** Starts the event's main screen and taps the feature's row in the left menu. */
    protected Fragment open(String eventId, String feature) {
        main = startMain(eventId);
        return open(feature);
    }

    /** Taps the feature's row in the left menu of the main screen. */
    protected Fragment open(String feature) {
        ListView menu = main.findViewById(R.id.left_drawer).findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof Feature && feature.equals(((Feature) item).name)) {
                Fragment before = content();
                menu.performItemClick(null, i, i);
                assertTrue(until(() -> content() != before && content().getView() != null));
                frames(500);
                return content();
            }
        }
        throw new AssertionError("no menu row " + feature);
    }

    /** The app's SocialProvider of the event's graph, logged in as this user. */
    protected static SocialProvider loggedIn(String eventId, String email, String password) {
        SocialProvider social = social(eventId);
        social.login(email, password).toBlocking().first();
        return social;
    }

    /** The app's shipped config (the stand-in's too), with these texts replaced: a, by b, ... */
    protected static ObjectNode shippedConfig(String... replacements) throws IOException {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        return (ObjectNode) JSON.readTree(config);
    }

    /** The feature of this id in the config. */
    protected static ObjectNode feature(ObjectNode config, String id) {
        for (JsonNode feature : config.at("/data/features")) {
            if (feature.path("id").asText().equals(id)) {
                return (ObjectNode) feature;
            }
        }
        throw new AssertionError(id);
    }

    /** Restarts the server stand-in with this config (before the app first asks for it). */
    protected void serve(ObjectNode config) throws Exception {
        Path dir = Files.createTempDirectory("config");
        dir.toFile().deleteOnExit();
        Files.write(dir.resolve("config.json"), JSON.writeValueAsBytes(config)).toFile().deleteOnExit();
        server.stop();
        System.setProperty("stubserver.assets", dir.toString());
        try {
            server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        } finally {
            System.clearProperty("stubserver.assets");
        }
    }

    /** As waitFor with 10 s, drawing a frame each turn. */
    protected boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            View window = main.getWindow().getDecorView();
            if (mFrame == null) {
                mFrame = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
            window.draw(new Canvas(mFrame));
            return condition.getAsBoolean();
        }, 10000);
    }

    protected void frames(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    protected Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the content is a fragment of this type with its view. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F content(Class<F> type) {
        assertTrue("no " + type.getSimpleName() + " but " + content(),
                until(() -> type.isInstance(content()) && content().getView() != null));
        frames(300);
        return (F) content();
    }

    protected boolean waitText(String text) {
        return until(() -> shown().contains(text));
    }

    /** The views of this type under root that are shown on screen, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        View window = root.getRootView();
        if (!root.isShown() || at[0] + Math.max(root.getWidth(), 1) <= 0 || at[0] >= window.getWidth() || at[1] >= window.getHeight()) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text on screen, with the narrow spaces of formatted times as plain ones. */
    protected String shown() {
        StringBuilder text = new StringBuilder();
        for (TextView view : views(main.getWindow().getDecorView(), TextView.class)) {
            text.append(view.getText().toString().replace('\u202f', ' ')).append('\n');
        }
        return text.toString();
    }

    protected View find(String text) {
        for (TextView view : views(main.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" in\n" + shown());
    }

    /** Long-presses the view showing this text: its first long-clickable ancestor. */
    protected void longPress(String text) {
        View view = find(text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
        frames(500);
    }

    /** Taps this entry of the drop-down list that is shown (a window of its own). */
    protected void pick(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) {
            content = ((ViewGroup) content).getChildAt(0);
        }
        ListView list = (ListView) content;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(null, i, i);
                frames(500);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps the view showing this text as a finger would: its clickable ancestor or list row. */
    protected void tap(String text) {
        tap(find(text));
    }

    protected void tap(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            } else if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            } else if (!(parent instanceof View)) {
                throw new AssertionError("nothing to tap at " + view);
            }
        }
        frames(500);
    }

    /** What the web views on screen load: their URL, or the HTML given them. */
    protected String webPages() {
        StringBuilder pages = new StringBuilder();
        for (WebView view : views(main.getWindow().getDecorView(), WebView.class)) {
            ShadowWebView web = shadowOf(view);
            pages.append(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL().data).append('\n');
        }
        return pages.toString();
    }

    /** Opens the action bar's search and types the query. */
    protected void search(String query) {
        MenuItem item = shadowOf(main).getOptionsMenu().findItem(R.id.action_search);
        assertTrue(item.isVisible());
        MenuItemCompat.expandActionView(item);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(query, false);
        frames(500);
    }

    /** Picks the action bar's item as the user does; false when it is not shown. */
    protected boolean menu(int itemId) {
        main.supportInvalidateOptionsMenu();
        frames(200);
        Menu menu = shadowOf(main).getOptionsMenu();
        if (menu.findItem(itemId) == null || !menu.findItem(itemId).isVisible()) {
            return false;
        }
        // Some screens act and still answer false, so the answer is not checked.
        menu.performIdentifierAction(itemId, 0);
        frames(500);
        return true;
    }
}
