/*
 * Supplies the app's stage configuration as one shared stream: first the saved config, taken from
 * preferences or else from a bundled config.json asset, then configs fetched over the network by
 * an RPC snapshot call. getApplicationConfig builds this stream lazily, once. Each value pushed on
 * requests starts another fetch. refresh pushes such a value and reports loading state. Failed
 * fetches fall back to the saved config and are published on errors. Demo requests and event-card
 * lookups go through the same REST client.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.util.Log;

import com.brivivel.android.app.annotations.ApiKey;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.EventCardResponse;
import com.brivivel.android.app.persistance.PersistanceManager;
import com.brivivel.android.app.rest.RestClient;
import com.brivivel.android.app.rpc.RpcRequest;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@Singleton
public class HoustonProvider {

    /** SINGLE maps a provider to its first config, for use in flatMap. */
    public enum AppConfig implements Func1<HoustonProvider, Observable<AppStageConfig>> {
        SINGLE;

        @Override
        public Observable<AppStageConfig> call(HoustonProvider provider) {
            return provider.getApplicationConfig().first();
        }
    }

    @Inject RestClient apiClient;
    @Inject Context context;

    @Inject PersistanceManager preferences;

    @ApiKey
    @Inject String mApiKey;
    @EventId
    @Inject String mEventId;

    @Inject ObjectMapper mMapper;
    @Inject AppMetadataHelper mAppMetadataHelper;

    /**
     * Each value starts a network reload inside the config stream; a PublishSubject keeps no
     * values, so only pushes made while that stream is subscribed have any effect.
     */
    private final PublishSubject<Void> requests = PublishSubject.create();
    private final PublishSubject<Throwable> errors = PublishSubject.create();
    /**
     * Built once; replay(1).refCount() shares one upstream among subscribers and hands late
     * subscribers the last config.
     */
    private Observable<AppStageConfig> mConfigObservable;

    /**
     * Synchronized so that concurrent first calls build only one observable.
     */
    public synchronized Observable<AppStageConfig> getApplicationConfig() {
        if (mConfigObservable == null) {
            mConfigObservable = createAppObservable();
            requests.onNext(null);
        }
        return mConfigObservable;
    }

    private Observable<AppStageConfig> createAppObservable() {
        // concat emits the saved config (nulls dropped) before the network part starts. The first
        // load hides its errors, while loads started by requests report them and fall back to the
        // saved config. For example, with a saved config and a good fetch, a subscriber sees the
        // saved config and then the fresh one.
        return Observable.concat(getSavedConfigObservable()
                .filter(c -> c != null).subscribeOn(Schedulers.io()),
                Observable.merge(
                loadLatest().onErrorResumeNext(Observable.<AppStageConfig>empty()),
                requests.flatMap(nothing -> loadLatest()
                        .doOnError(ex -> {
                            Timber.e(ex, "LOL ERROR");
                            if (!checkNotModified(ex)) {
                                errors.onNext(ex);
                            }
                        })
                        .onErrorResumeNext(ex -> Observable.just(getSavedConfig()))
                ))
        ).observeOn(AndroidSchedulers.mainThread()).replay(1).refCount();
    }

    public Observable<AppStageConfig> getSavedConfigObservable() {
        // Deferred so that preferences are read at subscription time, not when the observable is
        // built.
        return Observable.defer(() -> Observable.just(getSavedConfig()));
    }

    public Observable<AppStageConfig> pullAndCache() {
        return loadLatest();
    }

    private boolean checkNotModified(Throwable ex) {
        if (ex instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) ex;
            // A 304 Not Modified response means the server has nothing newer than the version that
            // was sent.
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 304) {
                return true;
            }
        }
        return false;
    }

    private AppStageConfig getSavedConfig() {
        Log.d("app config provider", "reading saved config");
        AppStageConfig config = preferences.getAppConfig();

        // The asset is used only when nothing is saved and the app is eventless or single-event.
        // It is saved after parsing so that later reads find it in preferences. If parsing fails,
        // the error is logged and null is returned.
        if (config == null && (mEventId == null || mAppMetadataHelper.isSingle())) {
            //use asset for eventless or single-event app
            try {
                final InputStream is = context.getAssets().open("config.json");
                config = mMapper.readValue(is, AppStageConfig.class);
                preferences.saveApplicationConfig(config);
            } catch (Exception e) {
                Timber.e(e, "can not read config from assets");
            }
        }
        return config;
    }

    private Observable<AppStageConfig> loadLatest() {
        Log.d("app config provider", "loading from network");
        String currentVersion = "" + preferences.getCurrentApplicationVersion();
        return appStageConfig(currentVersion)
                .doOnNext( any -> Log.d("app config provider", "config loaded from network"))
                .doOnNext((config) -> preferences.saveApplicationConfig(config))
                .onErrorResumeNext(ex -> {
                    if (!checkNotModified(ex)) {
                        throw new RuntimeException(ex);
                    }
                    return Observable.just(preferences.getAppConfig());
                });
    }

    public Observable<Boolean> refresh() {
        // Emits true at once, then false when a config after the replayed one arrives. skip(1)
        // drops the replayed value, and materialize lets completion or an error also produce
        // false.
        Observable<Boolean> loadingStatus = Observable.concat(
                Observable.just(true),
                getApplicationConfig().skip(1).first().materialize().map(any -> false))
                .cache().observeOn(AndroidSchedulers.mainThread());
        requests.onNext(null);
        return loadingStatus;
    }

    public Observable<Boolean> requestADemo(String name, String email, String company, String phone) {
        RpcRequest rpcRequest = new RpcRequest("hub.requestDemo", name, email, company, phone);
        // Success means HTTP status 200. Errors are logged and mapped to false, so callers never
        // get an error signal.
        return apiClient.requestADemo(rpcRequest).map(response -> response.getStatus() == 200).onErrorReturn(ex -> {
            Timber.e(ex, "request a demo failed");
            return false;
        });
    }

    public Observable<Throwable> errors() {
        return errors.asObservable();
    }

    private Observable<AppStageConfig> appStageConfig(String currentVersion) {
        // The event id is sent as null for single-event apps.
        return apiClient.latestSnapshot(new RpcRequest("hub.snapshot.fetch"), mApiKey,
                mAppMetadataHelper.isSingle() ? null : mEventId, currentVersion);
    }

    public Observable<Map<String, EventCardResponse>> eventCards(Map<String, Integer> events) {
        return apiClient.eventCards(new RpcRequest("hub.snapshot.eventCard", events), mApiKey);
    }

}
