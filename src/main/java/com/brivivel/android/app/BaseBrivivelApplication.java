package com.brivivel.android.app;

import android.app.Application;
import android.content.Context;

import com.brivivel.android.app.keen.KeenHelper;

import amazon.AmazonS3Tool;

import dagger.ObjectGraph;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds one object graph per app id. Screens extend it with a BrivivelActivityModule for their
 * event. Subclasses name the modules.
 */
public abstract class BaseBrivivelApplication extends Application {

    private final Map<String, ObjectGraph> mObjectGraphs = new HashMap<>();

    public static BaseBrivivelApplication getApp(Context ctx) {
        return (BaseBrivivelApplication) ctx.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uprooted first so that a process creating the application more than once logs each
        // line once.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        KeenHelper.initializeKeen(this);
        AmazonS3Tool.endpoint = getString(R.string.s3_endpoint);
    }

    /**
     * Built on first use and kept for the life of the process. A null app id means the app this
     * build is for.
     */
    public synchronized ObjectGraph getObjectGraph(String appId) {
        if (appId == null) {
            appId = getString(R.string.builder_app_id);
        }
        ObjectGraph graph = mObjectGraphs.get(appId);
        if (graph == null) {
            graph = ObjectGraph.create(getModules(appId));
            mObjectGraphs.put(appId, graph);
        }
        return graph;
    }

    /**
     * The modules of the graph for one app id.
     */
    protected abstract Object[] getModules(String appId);
}
