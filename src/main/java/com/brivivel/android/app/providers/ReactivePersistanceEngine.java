/*
 * Keeps values for registered keys as JSON strings in SharedPreferences, with an in-memory cache
 * of the parsed objects, and serves them as Rx observables. A key must be registered with addItem
 * first, because getPrefs, getCached and update all read its registration. getUpdatesFor emits the
 * stored value, or runs update when nothing readable is stored, and then reads the key again each
 * time the preference-update observable for it emits. update feeds the cached value to the
 * registered Updatable and writes the newest result to memory and preferences on the writeHandler
 * thread.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

public class ReactivePersistanceEngine {
    @Inject protected ObjectMapper mMapper;
    @Inject protected SharedPreferences mSharedPreferences;
    @Inject protected Handler writeHandler;
    @ForApplication @Inject protected SharedPreferences mApplicationSharedPreferences;
    /**
     * Parsed value per key. It is reused only while mLastSharedPrefValues holds the same string
     * that preferences currently hold, and both maps are changed together under a lock on this
     * map.
     */
    private final Map<String, Object> mMemoryCache = new HashMap<>();
    private Map<String, PersistableItem> mPersistableItemMap = new HashMap<>();
    /**
     * Time of the latest update request per key, written by callers of update and read on the
     * write thread.
     */
    private Map<String, Long> mRequestTimes = new ConcurrentHashMap<>();
    private Map<String, String> mLastSharedPrefValues = new HashMap<>();

    /**
     * Builds new values from the cached value and an action argument. The cached value is null
     * when nothing is stored or the stored string cannot be parsed.
     */
    public interface Updatable<T, A> {
        Observable<T> update(T cachedValue, A actionArgument);
    }

    private class PersistableItem {
        final Updatable updatable;
        final JavaType javaType;
        final boolean isApplicationWide;

        public PersistableItem(Updatable updatable, JavaType javaType) {
            this(updatable, javaType, false);
        }

        public PersistableItem(Updatable updatable, JavaType javaType, boolean isApplicationWide) {
            this.updatable = updatable;
            this.javaType = javaType;
            this.isApplicationWide = isApplicationWide;
        }
    }

    public <T, A> void addItem(final String key, Updatable<T, A> updatable, JavaType javaType) {
        mPersistableItemMap.put(key, new PersistableItem(updatable, javaType));
    }

    public <T, A> void addItem(final String key, Updatable<T, A> updatable, JavaType javaType, boolean isApplicationWide) {
        mPersistableItemMap.put(key, new PersistableItem(updatable, javaType, isApplicationWide));
    }

    /**
     * Wraps the function so that it ignores the action argument.
     */
    public <T> void addItem(final String key, final Func1<T, Observable<T>> updatable, JavaType javaType) {
        mPersistableItemMap.put(key, new PersistableItem((Updatable<T, ?>) (cachedValue, arg) -> updatable.call(cachedValue), javaType));
    }

    /**
     * Wraps the supplier so that it ignores both the cached value and the action argument.
     */
    public void addItem(final String key, final Func0<Observable<? extends Object>> updatable, JavaType javaType) {
        mPersistableItemMap.put(key, new PersistableItem((Updatable) (cachedValue, arg) -> updatable.call(), javaType));
    }

    public Observable getUpdatesFor(final String key) {
        // If nothing is stored or parsing fails, this falls back to a fresh update. If that also
        // fails, it completes without emitting.
        final Observable initial =
                Observable.defer(() -> getCached(key))
                        .onErrorResumeNext(t -> update(key))
                        .onErrorResumeNext(Observable.empty());
        final Observable updates =
                RxUtils.getSharedPrefUpdateObservable(getPrefs(key), key)
                        .observeOn(Schedulers.computation())
                        .concatMap(any -> getCached(key).onErrorResumeNext(Observable.empty()));
        // Shares one upstream subscription among all subscribers and replays the latest value to
        // late ones. The upstream is dropped when the last subscriber leaves.
        return Observable.concat(initial, updates).replay(1).refCount();
    }

    public Observable update(final String key, final Object action) {
        // A later request for the same key overwrites this time. For example, with requests at
        // 1000 and 1005, the first result finds 1005 stored and is only logged.
        final long requestTime = System.currentTimeMillis();
        mRequestTimes.put(key, requestTime);

        // Throws NullPointerException for a key that was never registered.
        final Updatable updatable =
                 (mPersistableItemMap.get(key).updatable);

        final Observable updated =
                getCached(key)
                    .onErrorReturn(t -> null)
                    .flatMap(cacheValue -> {
                        //noinspection unchecked
                        return updatable.update(cacheValue, action);
                    })
                    .observeOn(AndroidSchedulers.handlerThread(writeHandler))
                    .doOnNext(r -> {
                        if (!mRequestTimes.get(key).equals(requestTime)) {
                            Timber.d("result received, but request is outdated. key=%s", key);
                        } else {
                            try {
                                final String str = mMapper.writeValueAsString(r);
                                // The memory entry and its string are set before the commit. A
                                // getCached call that then reads this string matches it and skips
                                // parsing.
                                synchronized (mMemoryCache) {
                                    mMemoryCache.put(key, r);
                                    mLastSharedPrefValues.put(key, str);
                                }
                                // commit is synchronous and returns false on failure. It is
                                // repeated until it succeeds, which blocks the writeHandler thread
                                // meanwhile.
                                while (!getPrefs(key).edit().putString(key, str).commit()) {
                                    Timber.d("changes did'n commited for %s, retrying", key);
                                }
                            } catch (JsonProcessingException e) {
                                Timber.e(e, "can not save updated result %s for key %s", r, key);
                            }
                        }

                    }).observeOn(Schedulers.computation())
                    .cache();
        // Subscribes at once so the update runs even if the caller never subscribes. cache() lets
        // later subscribers share this single run.
        final Subscription s = updated.subscribe(r -> {}, e -> Timber.e((Throwable) e, "error happened while updating '%s'", key));
        // Unsubscribing from the returned observable also ends the eager subscription.
        return updated.lift(RxUtils.doOnUnsubscribe(s::unsubscribe));
    }

    public Observable update(String key) {
        return update(key, null);
    }

    private Observable<Object> getCached(final String key) {
        String sharedPrefValue = null;
        if (getPrefs(key).contains(key)) {
            sharedPrefValue = getPrefs(key).getString(key, null);
            // A stored "null", which is how Jackson writes a null value, is emitted without
            // parsing.
            if("null".equals(sharedPrefValue)) return Observable.just(null);
        }
        final String finalSharedPrefValue = sharedPrefValue;
        final Observable<Object> inMemory;
        synchronized (mMemoryCache) {
            // Uses memory only when the stored string equals the one last parsed or written, so a
            // change made to preferences elsewhere forces a fresh parse.
            inMemory = (finalSharedPrefValue != null && finalSharedPrefValue.equals(mLastSharedPrefValues.get(key)))
                    ? Observable.just(mMemoryCache.get(key)) : null;
        }
        return ((finalSharedPrefValue == null)
                ? Observable.error(new RuntimeException("nothing was saved yet"))
                : (inMemory != null)
                    ? inMemory
                    : Async.start(() -> {
                        try {
                            // Parsing runs on the io scheduler, using the JavaType registered for
                            // the key.
                            final Object result = mMapper.readValue(finalSharedPrefValue, mPersistableItemMap.get(key).javaType);
                            synchronized (mMemoryCache) {
                                mMemoryCache.put(key, result);
                                mLastSharedPrefValues.put(key, finalSharedPrefValue);
                            }
                            return result;
                        } catch (Exception e) {
                            Log.e("Persistance", "error happend", e);
                            // Removes an unparseable value, so the next read reports that nothing
                            // was saved.
                            getPrefs(key).edit().remove(key).apply();
                            throw new RuntimeException(e);
                        }
                    }, Schedulers.io()));
    }

    public SharedPreferences getPrefs(final String key) {
        final PersistableItem persistableItem = mPersistableItemMap.get(key);
        // Application-wide keys use the preferences marked @ForApplication and all others use the
        // default preferences. A key that was never registered causes a NullPointerException here.
        return persistableItem.isApplicationWide ? mApplicationSharedPreferences : mSharedPreferences;
    }
}
