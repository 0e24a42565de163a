package io.keen.client.android;

import android.content.Context;
import android.text.TextUtils;

import io.keen.client.android.exceptions.KeenException;
import io.keen.client.android.exceptions.KeenInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/*
 * Stand-in for Keen IO's Android client (not served by any registry here). It keeps the events it
 * is given in memory, per collection, each with the global properties added; upload empties that
 * queue and reaches no server. The queue is a public field so a test can read it.
 */
public class KeenClient {
    private static KeenClient sClient;

    public final Map<String, List<Map<String, Object>>> events = new HashMap<>();
    private Map<String, Object> mGlobalProperties = new HashMap<>();

    private KeenClient() {
    }

    /**
     * The keys only have to be present; the read key is not needed to add events.
     */
    public static void initialize(Context context, String projectId, String writeKey, String readKey)
            throws KeenInitializationException {
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(writeKey)) {
            throw new KeenInitializationException("Keen project id and write key are needed");
        }
        sClient = new KeenClient();
    }

    public static KeenClient client() {
        if (sClient == null) {
            throw new IllegalStateException("KeenClient.initialize has not been called");
        }
        return sClient;
    }

    public void setGlobalProperties(Map<String, Object> globalProperties) {
        mGlobalProperties = globalProperties;
    }

    /**
     * The event's own values win over global properties of the same name.
     */
    public synchronized void addEvent(String collection, Map<String, Object> event) throws KeenException {
        if (TextUtils.isEmpty(collection)) {
            throw new KeenException("An event collection name is needed");
        }
        final Map<String, Object> kept = new HashMap<>(mGlobalProperties);
        kept.putAll(event);
        List<Map<String, Object>> list = events.get(collection);
        if (list == null) {
            list = new ArrayList<>();
            events.put(collection, list);
        }
        list.add(kept);
    }

    public synchronized void upload(UploadFinishedCallback callback) {
        Timber.d("Keen stand-in: dropping %d queued collections", events.size());
        events.clear();
        if (callback != null) {
            callback.callback();
        }
    }
}
