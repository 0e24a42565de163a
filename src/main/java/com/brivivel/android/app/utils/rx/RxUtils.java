/*
 * Static RxJava 1 helpers that turn callback and blocking APIs (an OkHttp call, shared preference
 * changes, a Picasso image load, writing a temp file) into Observables, and that page through
 * revision-based feeds, filter searchable items and rewrite errors. The class holds no instance
 * state; its only static fields are two small predicates. The error operators build on mapError:
 * explainErrors and explainRpcErrors both pass it a mapping function. saveTempFile and the
 * one-argument async overload go through the two-argument async, which runs its function on the
 * given scheduler for each subscription.
 */
package com.brivivel.android.app.utils.rx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.drasanex.lib.SocialPerson;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.content.ContentObservable;
import rx.exceptions.CompositeException;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.BooleanSubscription;
import rx.subscriptions.Subscriptions;
import rx.util.async.Async;

public class RxUtils {

    /**
     * Serializes the account id, name and nickname to JSON and stores it through profileSettings
     * under the network's enum name plus "_metadata". An empty or null nickname falls back to the
     * name.
     */
    public static Observable<String> saveSocialMetadata(SocialPerson socialPerson, int networkId,
                                                        SocialProvider socialProvider, ObjectMapper objectMapper) {
        Map<String, String> metadata = new HashMap<>();
        String key = Utils.getBrivivelSocialNetworkById(networkId).name() + "_metadata";
        metadata.put("accountID", socialPerson.id);
        metadata.put("name", socialPerson.name);
        metadata.put("nickname", TextUtils.isEmpty(socialPerson.nickname) ? socialPerson.name : socialPerson.nickname);

        // Only network id 2 also stores the profile URL.
        if (networkId == 2) {
            metadata.put("profileURL", socialPerson.profileURL);
        }

        Observable<String> saveSocialMetadata;
        if (key != null) {
            try {
                String metadataString = objectMapper.writeValueAsString(metadata);

                saveSocialMetadata = socialProvider.profileSettings(key, metadataString);
            } catch (JsonProcessingException e) {
                saveSocialMetadata = Observable.error(e);
            }
        } else {
            saveSocialMetadata = Observable.just("Not ok");
        }
        return saveSocialMetadata;
    }

    /**
     * Applies f to the items of src and blocks until the results are collected into a list.
     */
    @Deprecated
    public static <T, R> List<R> traverse(
            List<T> src,
            Func1<Observable<T>, Observable<R>> f) {
        // A null list is treated as empty. The call blocks the current thread until f's observable
        // completes, and an error from it is thrown here.
        return f.call(Observable.from(src == null ? Collections.<T>emptyList() : src))
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Predicate for filter() that drops null items.
     */
    public static Func1<Object, Boolean> notNull = (obj) -> obj != null;

    public static final Func1<Boolean, Boolean> not = b -> !b;

    public static Observable<String> getSharedPrefUpdateObservable(final SharedPreferences sharedPreferences,
                                                                   final String key) {
        // Emits the changed preference key only when it equals key; key must not be null, because
        // equals is called on it.
        return ContentObservable
                .fromSharedPreferencesChanges(sharedPreferences)
                .filter(k -> key.equals(k));
    }

    public static Observable<Bitmap> loadImage(Context context, String url) {
        // Async.start begins the load as soon as this method is called, not on subscription, and
        // runs it on the io scheduler. Checked exceptions are wrapped so that they reach
        // subscribers as onError.
        return Async.start(() -> {
            try {
                return Picasso.with(context)
                        .load(url)
                        .get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, Schedulers.io());
    }

    /**
     * Meant for map(): a null list becomes an immutable empty list.
     */
    public static <T> Func1<List<T>, List<T>> emptyIfNull() {
        return (t) -> t == null ? Collections.<T>emptyList() : t;
    }

    /**
     * Pages through a feed: fetchFunc(lastRev) returns a list, the items are emitted, and the
     * revision of the item the comparator ranks highest is passed to the next fetch. An empty list
     * ends the stream. For example, revs 6, 8, 7 after "5" are emitted, fetchFunc("8") is called
     * next, and an empty result completes. concat keeps the pages in fetch order.
     */
    public static <T> Observable<T> loadAllfromLastRev(
            String lastRev,
            Func1<String, Observable<List<T>>> fetchFunc,
            Func1<T, String> revisionGetter) {

        Comparator<T> comparator = Utils.compareBy(revisionGetter::call);

        Observable<Observable<T>> chunks = Observable.create(subscriber -> {
            subscribeToNestedChunks(lastRev, fetchFunc, revisionGetter, comparator, subscriber);
        });

        return Observable.concat(chunks);
    }

    private static <T> void subscribeToNestedChunks(String rev,
                                                    Func1<String, Observable<List<T>>> fetchFunc,
                                                    Func1<T, String> revisionGetter,
                                                    Comparator<T> comparator,
                                                    Subscriber<? super Observable<T>> subscriber) {
        // The next fetch starts from inside the previous page's onNext, so each page is requested
        // only after the one before it has arrived.
        Observable<List<T>> chunk = fetchFunc.call(rev);

        Subscription s = chunk
                .subscribe(
                        list -> {
                            // An empty page is the end signal; no further fetch is made.
                            if (list.size() == 0 /* there are no more updates*/) {
                                subscriber.onCompleted();
                            } else {
                                subscriber.onNext(Observable.from(list));
                                // Stops the chain once the consumer has unsubscribed, which can
                                // happen while it handles the page emitted just above.
                                if (!subscriber.isUnsubscribed()) {
                                    // Safe to call max here because the list is known to be
                                    // non-empty.
                                    T lastItem = Collections.max(list, comparator);
                                    String lastItemRev = revisionGetter.call(lastItem);
                                    // subscribing to the next chunk
                                    subscribeToNestedChunks(lastItemRev, fetchFunc, revisionGetter,
                                            comparator, subscriber);
                                }
                            }
                        },
                        subscriber::onError);
        // Adding each page's subscription to the outer subscriber means that unsubscribing also
        // drops any in-flight fetch.
        subscriber.add(s);
    }

    /**
     * Enqueues the call when subscribed and emits its single Response, then completes.
     * unsubscribeOn moves the cancel performed on unsubscribe onto the io scheduler.
     */
    public static Observable<Response> fromOkCall(Call call) {
        return Observable.create((Subscriber<? super Response> subscriber) -> {
            // Unsubscribing runs call.cancel through this subscription.
            subscriber.add(BooleanSubscription.create(call::cancel));

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException exception) {
                    // Failures that arrive after unsubscribe are dropped instead of being
                    // delivered to a finished subscriber.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(exception);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // An exception thrown by downstream onNext is caught and delivered as onError,
                    // so it does not escape into OkHttp's callback thread.
                    try {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response);

                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }
                    } catch (Exception e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }
                }
            });
        }).unsubscribeOn(Schedulers.io());
    }

    /**
     * Extends Observable with a onUnsubscribe callback.
     *
     * @see Subscriptions#create(Action0)
     */
    public static <T> Observable.Operator<T, T> doOnUnsubscribe(Action0 onUnsubscribe) {
        // Used with lift(): the action is registered on the downstream subscriber and runs when
        // that subscriber is unsubscribed, including after normal completion or an error.
        return subscriber -> {
            subscriber.add(Subscriptions.create(onUnsubscribe));
            return subscriber;
        };
    }

    public static <T> Observable<T> explainErrors(Observable<T> src) {
        // JsonRpcException becomes ExplainedException carrying the RPC error message. Every other
        // error, even one that is already a RuntimeException, is wrapped in a new
        // RuntimeException.
        return src.lift(mapError(ex -> {
            RuntimeException e = null;

            if (ex instanceof JsonRpcException) {
                JsonRpcException rpcEx = (JsonRpcException) ex;
                String message = rpcEx.mRpcError.message;
                e = new ExplainedException(message, ex);
            } else {
                e = new RuntimeException(ex);
            }

            return e;
        }));
    }

    /**
     * Observer that ignores every event, errors included.
     */
    public static Observer<Object> nop() {
        return new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }

    /**
     * defer makes func run once per subscription on the scheduler, not when the Observable is
     * built. This is unlike loadImage, which starts immediately.
     */
    public static <T> Observable<T> async(Func0<T> func, Scheduler scheduler) {
        return Observable
                .defer(() -> Observable.just(func.call()))
                .subscribeOn(scheduler);
    }

    public static <T> Observable<T> async(Func0<T> func) {
        return async(func, Schedulers.computation());
    }

    /**
     * Operator that replaces an upstream error with func's result and passes items and completion
     * through unchanged.
     */
    public static <T> Observable.Operator<T, T> mapError(final Func1<Throwable, Throwable> func) {
        return new Observable.Operator<T, T>() {
            @Override
            public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
                // Constructing with the downstream subscriber shares its subscription list, so
                // unsubscribing downstream also unsubscribes upstream.
                return new Subscriber<T>(subscriber) {

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            subscriber.onError(func.call(e));
                        } catch (Throwable ex) {
                            // If func itself throws, both that failure and the original error are
                            // delivered together in a CompositeException.
                            subscriber.onError(new CompositeException(
                                    "can not map exception",
                                    Arrays.asList(ex, e)
                            ));
                        }

                    }

                    @Override
                    public void onNext(T t) {
                        subscriber.onNext(t);
                    }
                };
            }
        };
    }


    public static <T extends SearchableItem> Observable<Observable<T>> search(
            Observable<String> queryObservable,
            Observable<Observable<T>> source) {

        // A new filtered inner Observable is emitted whenever the query changes or the source
        // emits a new item stream. Nothing is emitted until both have emitted at least once.
        // distinctUntilChanged skips re-filtering when the same query repeats, and a null query
        // passes all items through.
        return Observable
                .combineLatest(
                        queryObservable.distinctUntilChanged(),
                        source,
                        (query, itemsObs) -> query != null ?
                                itemsObs.filter(item -> SearchFragment.match(query, item)) :
                                itemsObs
                );
    }

    public static Observable<File> saveTempFile(final byte[] rawImage, final Context context) {
        // Runs on the io scheduler. The stream is closed in the finally block even if the write
        // fails, and any failure is wrapped so that it arrives as onError.
        return async(() -> {
            try {
                File imageFile = Utils.cretateTmpFile(context);
                BufferedOutputStream imageStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                try {
                    ByteString.of(rawImage).write(imageStream);
                } finally {
                    imageStream.close();
                }
                return imageFile;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }, Schedulers.io());
    }

    /**
     * A null iterable yields an Observable that completes without items instead of failing.
     */
    public static <T> Observable<T> safeFrom(Iterable<T> iterable) {
        if (iterable == null) {
            return Observable.empty();
        }
        return Observable.from(iterable);
    }

    /**
     * The arguments alternate between a reason substring and the message to show. The first reason
     * found in the RPC error message wins. An odd count makes the last argument a default for
     * unmatched RPC errors. For example, ("timeout", "Try again", "Unknown error") maps "request
     * timeout" to "Try again" and "denied" to "Unknown error". Non-RPC errors pass through
     * unchanged.
     */
    public static <T> Observable.Operator<T, T> explainRpcErrors(final String... reasonSolutionPairs) {
        return mapError(new Func1<Throwable, Throwable>() {
            @Override
            public Throwable call(Throwable ex) {
                if (ex instanceof JsonRpcException) {
                    JsonRpcException rpcEx = (JsonRpcException) ex;
                    String message = rpcEx.mRpcError.message;

                    // The bound length - 1 keeps i + 1 in range when there is an odd trailing
                    // default.
                    for (int i = 0; i < reasonSolutionPairs.length - 1; i += 2) {
                        String reason = reasonSolutionPairs[i];
                        String solution = reasonSolutionPairs[i + 1];
                        if (message.contains(reason)) {
                            ex = new ExplainedException(solution, ex);
                            return ex;
                        }
                    }

                    // With an even count and no matching reason, the original exception is
                    // returned.
                    if (reasonSolutionPairs.length % 2 == 1) {
                        ex = new ExplainedException(reasonSolutionPairs[reasonSolutionPairs.length - 1], ex);
                    }
                }
                return ex;
            }
        });
    }

}
