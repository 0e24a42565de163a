package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivel.android.app.AppTestBase;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.providers.SocialProvider;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 * What the timeline tests share: a tall screen, login through the app's SocialProvider, a plain
 * JSON-RPC client for other users and for reading the server, and ways to find, tap and drag the
 * timeline's views.
 */
@Config(qualifiers = "w400dp-h3000dp")
abstract class TimelineTestSupport extends AppTestBase {

    static final String EVENT = "ev-open";
    static final ObjectMapper JSON = new ObjectMapper();

    /** Logs in through the app's own SocialProvider; returns the session it keeps. */
    static String login(String email, String password) {
        return social(EVENT).login(email, password).toBlocking().first().session;
    }

    /** A JSON-RPC call to the social service, as another device would make it (null session: none). */
    static JsonNode rpc(String session, String method, Object... params) throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/social");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Api-Key", RuntimeEnvironment.getApplication().getString(R.string.builder_app_id));
        c.setRequestProperty("X-Event-Id", EVENT);
        if (session != null) c.setRequestProperty("X-Session", session);
        ObjectNode body = JSON.createObjectNode().put("jsonrpc", "2.0").put("id", 1).put("method", method);
        body.set("params", JSON.valueToTree(params));
        try (OutputStream out = c.getOutputStream()) {
            out.write(JSON.writeValueAsBytes(body));
        }
        JsonNode reply = JSON.readTree(c.getInputStream());
        if (reply.has("error")) throw new IllegalStateException(reply.path("error").path("message").asText());
        return reply.path("result");
    }

    static String session(String email, String password) throws Exception {
        return rpc(null, "login", email, password).path("session").asText();
    }

    /** The id of the ev-open attendee with this badge name. */
    static String attendeeId(String name) throws Exception {
        for (JsonNode a : rpc(null, "attendeeAll", (Object) null).path("items")) {
            if (name.equals(a.path("badge").path("attrs").path("name").asText())) return a.path("id").asText();
        }
        return null;
    }

    /** The server's copy of a post or photo thread. */
    static JsonNode thread(String id) throws Exception {
        return rpc(null, "fetchTimelinePostThread", id);
    }

    /** The newest server timeline entry whose text, title or question contains this. */
    static JsonNode serverItem(String session, String text) throws Exception {
        for (JsonNode item : rpc(session, "timelineFetch", (Object) null).path("items")) {
            JsonNode entry = item.path("type").asText().equals("group") ? item.path("entry").path(0).path("entry") : item.path("entry");
            if (entry.path("attrs").toString().contains(text) || entry.path("question").asText().contains(text)) return entry;
        }
        return null;
    }

    /** The badge names of who liked a post or photo, in the server's order. */
    static String likers(String id) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JsonNode like : thread(id).path("likes")) sb.append(like.path("owner").path("badge").path("attrs").path("name").asText()).append(';');
        return sb.toString();
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s for a check on the server (or anything that may throw) to hold. */
    static boolean eventually(Check check) {
        return waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
    }

    static Fragment current(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ListView timeline(MainActivity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    /** The timeline row holding this text, scrolled into view, or null. */
    static View row(MainActivity main, String text) {
        ListView list = timeline(main);
        View found = shownRow(list, text);
        for (int p = 0; found == null && p < list.getCount(); p += Math.max(1, list.getChildCount() - 1)) {
            list.setSelection(p);
            settle(0);
            found = shownRow(list, text);
        }
        return found;
    }

    private static View shownRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The shown text under root, a line a view. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.isShown() && root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    static View waitRow(MainActivity main, String text) {
        assertTrue("no row with " + text, waitFor(() -> row(main, text) != null, 10000));
        return row(main, text);
    }

    /** The shown view under root whose text is this. */
    static TextView withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View view) {
        assertTrue(view.performClick());
        settle(300);
    }

    /** Taps the item with this title in the popup menu shown last. */
    static void popupItem(String title) {
        settle(200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        if (items == null) items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                settle(500);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drag on the view, from its middle, by dy pixels. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Pulls the list down until the layout shows it refreshes; then calls its listener as the
     * layout does when its spinner animation ends, which Robolectric does not run.
     */
    static void pullToRefresh(View swipeLayout) {
        drag(swipeLayout, 1500);
        assertTrue(((SwipeRefreshLayout) swipeLayout).isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeLayout, "mListener").onRefresh();
    }
}
