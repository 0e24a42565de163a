/*
 * Supplies the bindings shared by one app id's graph: the app and API ids, the Context, app-wide
 * preferences, one JSON mapper, one HTTP client, a write thread and three Retrofit clients.
 * BaseBrivivelApplication builds one graph per app id, so each @Singleton here is one instance per
 * app id, not one per process. library = true lets Dagger accept bindings that no listed class
 * consumes, since this module lists no injects of its own.
 */
package com.brivivel.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.brivivel.android.app.annotations.ApiKey;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.annotations.IsSingle;
import com.brivivel.android.app.rest.BuilderClient;
import com.brivivel.android.app.rest.RestClient;
import com.brivivel.android.app.rest.RssClient;
import com.brivivel.android.app.rpc.JsonRpcConverter;
import com.brivivel.android.app.rpc.JsonRpcErrorHandler;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * What is shared by all screens of one app id: its ids, app-wide storage and the network
 * clients.
 */
@Module(library = true)
public class BrivivelAppModule {

    private final Context mContext;
    private final String mAppId;

    public BrivivelAppModule(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Provides @AppId
    String provideAppId() {
        return mAppId;
    }

    /**
     * The backend knows an app by its builder id, so that id is the key sent with requests.
     */
    @Provides @ApiKey
    String provideApiKey() {
        return mAppId;
    }

    @Provides
    Context provideContext() {
        return mContext;
    }

    @Provides @IsSingle
    Boolean provideIsSingle(AppMetadataHelper appMetadataHelper) {
        return appMetadataHelper.isSingle();
    }

    /**
     * One file per app id; its events keep their own files (see BrivivelActivityModule).
     */
    @Provides @Singleton @ForApplication
    SharedPreferences provideAppPreferences() {
        // Example: app id "a1" gives storate_a1; the event files add a second _ suffix to this
        // name.
        return mContext.getSharedPreferences(String.format("storate_%s", mAppId), Context.MODE_PRIVATE);
    }

    @Provides @Singleton
    ObjectMapper provideObjectMapper() {
        return JsonUtils.buildObjectMapper();
    }

    @Provides @Singleton
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }

    /**
     * Cached items are written on this one background thread, so that writes keep their order.
     */
    @Provides @Singleton
    Handler provideWriteHandler() {
        // The thread starts on the first request for the Handler and is kept for the life of the
        // graph; getLooper blocks until the thread has prepared its Looper.
        HandlerThread thread = new HandlerThread("persistance-writes");
        thread.start();
        return new Handler(thread.getLooper());
    }

    @Provides @Singleton
    RestClient provideRestClient(OkHttpClient client, ObjectMapper mapper) {
        // Only RestClient gets a converter built with true; BuilderClient and RssClient get false.
        // All three share the singleton OkHttpClient and ObjectMapper.
        return restAdapter(client, new JsonRpcConverter(mapper, true)).create(RestClient.class);
    }

    @Provides @Singleton
    BuilderClient provideBuilderClient(OkHttpClient client, ObjectMapper mapper) {
        return restAdapter(client, new JsonRpcConverter(mapper, false)).create(BuilderClient.class);
    }

    @Provides @Singleton
    RssClient provideRssClient(OkHttpClient client, ObjectMapper mapper) {
        return restAdapter(client, new JsonRpcConverter(mapper, false)).create(RssClient.class);
    }

    private RestAdapter restAdapter(OkHttpClient client, JsonRpcConverter converter) {
        // Builds a new RestAdapter for each client. Each one points at server_url from resources
        // and reports failures through a JsonRpcErrorHandler; the endpoint is read once per
        // client, when that singleton is first created.
        return new RestAdapter.Builder()
                .setEndpoint(mContext.getString(R.string.server_url))
                .setClient(new OkClient(client))
                .setConverter(converter)
                .setErrorHandler(new JsonRpcErrorHandler())
                .build();
    }
}
