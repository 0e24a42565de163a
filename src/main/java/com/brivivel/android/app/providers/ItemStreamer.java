/*
 * Pages a cursor-based source of item batches into a stream of lists. getStream first emits an
 * initial list, either read back from preferences as JSON or loaded from the source. It then emits
 * a merged list for every LoadAction pushed through updateFromTo. Each batch's cursor fetches the
 * next batch until a batch reports the cursor "0". Merged lists are de-duplicated by id and sorted
 * by descending id, and newly loaded items replace older copies.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.data.Streamable;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

public final class ItemStreamer<I extends Identifiable, T extends Streamable<I>> {

    final private CursorObservableFunc<I, T> mCursorFunc;
    final private TransformFunc<I> mTransformFunc;
    final private SharedPreferences mPreferences;
    final private ObjectMapper mMapper;
    final private String persistanceKey;
    final private Class<I> itemClazz;

    /**
     * Replays every action to each subscriber, so actions sent before getStream is subscribed
     * still get applied. Nothing here completes it, so streams from getStream never complete.
     */
    final private ReplaySubject<LoadAction> actionsQueue = ReplaySubject.create();

    protected ItemStreamer(CursorObservableFunc<I, T> cursorFunc,
                           TransformFunc<I> transformFunc,
                           SharedPreferences preferences,
                           ObjectMapper mapper,
                           String persistanceKey,
                           Class<I> itemClazz) {
        mCursorFunc = cursorFunc;
        mTransformFunc = transformFunc;
        mPreferences = preferences;
        this.itemClazz = itemClazz;
        mMapper = mapper;
        // A null key turns persistence off; otherwise the key is prefixed, e.g. "inbox" is read as
        // "stream_inbox".
        this.persistanceKey = persistanceKey != null ? "stream_" + persistanceKey : null;
    }

    public Observable<List<I>> getStream() {
        return getStream(Integer.MAX_VALUE);
    }

    public Observable<List<I>> getStream(int initialCount) {
        Observable<List<I>> initialMessages = transform(initialMessages())
                .take(initialCount)
                .toList()
                .cache();

        // scan emits its seed first and then folds each action onto the previous list observable.
        // switchMap applies the action to the latest list, and cache stops the loaded result from
        // being fetched again when the next action builds on it.
        Observable<Observable<List<I>>> tmp = actionsQueue.scan(initialMessages, (obs, action) ->
                obs.switchMap(vec ->
                applyAction(vec, action))
                .cache());

        // skip(1) drops the seed that scan re-emits, since initialMessages is already emitted
        // first; concat then emits each action's result in order.
        return initialMessages.concatWith(Observable.concat(tmp.skip(1)));
    }

    public void updateFromTo(String from, String to, int limit) {
        actionsQueue.onNext(new LoadAction(from, to, limit));
    }

    /**
     * Any error while reading or parsing the saved JSON falls back to loading the whole source.
     */
    private Observable<I> initialMessages() {
        return persistanceKey == null ? loadAll() :
                RxUtils.<List<I>>async(() -> {
                    try {
                        List<I> savedMessages = mMapper.readValue(mPreferences.getString(persistanceKey, null),
                                mMapper.getTypeFactory().constructCollectionType(List.class, itemClazz));
                        savedMessages.isEmpty();
                        return savedMessages;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }, Schedulers.io())
                        .flatMapIterable(UtilityFunctions.identity())
                        .onErrorResumeNext(ex -> loadAll());
    }

    public Observable<I> loadAll() {
        return unwrapStreamables(loadFrom(null));
    }

    private Observable<T> loadFrom(String cursor) {
        return Observable.create(subscriber -> {
            subscribeToNestedChunks(cursor, subscriber);
        });
    }

    /**
     * Fetches one chunk and, for each batch it emits, forwards the batch and recurses with that
     * batch's cursor. The cursor "0" completes the stream, and recursion stops once the subscriber
     * unsubscribes. Each inner subscription is added to the subscriber, so unsubscribing cancels
     * it.
     */
    private void subscribeToNestedChunks(String cursor, Subscriber<? super T> subscriber) {
        Observable<T> chunk = getObservableFromCursor(cursor);
        subscriber.add(chunk.subscribe(
                streamable -> {
                    subscriber.onNext(streamable);
                    String nextCursor = streamable.getCursor();
                    if("0".equals(nextCursor)) {
                        subscriber.onCompleted();
                    } else if(!subscriber.isUnsubscribed()){
                        subscribeToNestedChunks(nextCursor, subscriber);
                    }
                },
                ex -> subscriber.onError(ex)));
    }
    /**
     * Starts at cursor fromId and keeps items while their id compares at or above toId as strings.
     * The first lower id ends the stream, which assumes descending order. A null toId keeps
     * everything.
     */
    public Observable<I> loadFromTo(String fromId, String toId) {
        return unwrapStreamables(loadFrom(fromId))
                .takeWhile(item -> toId == null || item.getId().compareTo(toId) >= 0);
    }

    private Observable<I> unwrapStreamables(Observable<T> stream) {
        return stream.concatMap(resp -> Observable.from(resp.getItems()));
    }

    protected Observable<T> getObservableFromCursor(String cursor) {
        return mCursorFunc.call(cursor);
    }

    protected Observable<I> transform(Observable<I> source) {
        return mTransformFunc.call(source);
    }

    /**
     * Exposes applyAction to ReactivePersistanceEngine; a null action loads the first page.
     */
    public ReactivePersistanceEngine.Updatable<List<I>, LoadAction> getUpdatable () {
        return new ReactivePersistanceEngine.Updatable<List<I>, LoadAction>() {
            @Override
            /**
             * null {@link LoadAction} means first page
             */
            public Observable<List<I>> update(List<I> old, LoadAction action) {
                return applyAction(old, action);
            }
        };
    }

    /**
     * A null action takes the first 20 items. A null fromId with a toId and a positive limit keeps
     * the last limit items above toId. A null toId with a positive limit takes the first limit
     * items. Anything else takes 20. Example: old [c,a] with additions [d,c] gives d,c,c,a;
     * distinct leaves d,c,a, and sorting keeps d,c,a.
     */
    private Observable<List<I>> applyAction(List<I> old, LoadAction action) {
        Observable<I> additionsObservable;
        if (action == null) {
            additionsObservable = loadFromTo(null, null).take(20);
        } else {
            additionsObservable = loadFromTo(action.fromId, action.toId);
            if (action.fromId == null && action.toId != null && action.limit > 0) {
                additionsObservable = additionsObservable.takeLast(action.limit);
            } else if (action.toId == null && action.limit > 0) {
                additionsObservable = additionsObservable.take(action.limit);
            } else {
                additionsObservable = additionsObservable.take(20);
            }
        }
        return additionsObservable
                .toList()
                .flatMap(additions -> {
                    // A null old list is treated as empty. Additions come first, so distinct keeps
                    // their copy over the old one.
                    Observable<I> observable = old == null ? Observable.empty(): Observable.from(old);
                    return Observable.concat(Observable.from(additions), observable)
                            .distinct(item -> item.getId())
                            .toSortedList((item1, item2) -> item2.getId().compareTo(item1.getId()));

                });
    }

    /**
     * Requests items starting at cursor fromId down to toId, capped by limit; a limit of zero or
     * less falls back to 20 items.
     */
    public static class LoadAction {
        final String fromId;
        final String toId;
        final int limit;

        public LoadAction(String fromId, String toId, int limit) {
            this.fromId = fromId;
            this.toId = toId;
            this.limit = limit;
        }
    }

    /**
     * Maps a cursor, null for the first batch, to the batches fetched from it.
     */
    public interface CursorObservableFunc<I extends Identifiable, T extends Streamable<I>> extends Func1<String, Observable<T>> {}

    /**
     * Applied to the initial items in getStream before the initialCount cap.
     */
    public interface TransformFunc<I extends Identifiable> extends Func1<Observable<I>, Observable<I>> {}
}
