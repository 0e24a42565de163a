/*
 * Keeps the user's briefcase records as one JSON array in application shared preferences, mirrored
 * by an in-memory list that each load replaces, and pushes them to the social provider. saveLocal
 * reloads storage, replaces or appends a record by id, writes storage and then calls the server.
 * sync fetches records newer than the highest stored rev, merges them with local ones by id
 * keeping the newer timestamp, stores the result and resends records without a rev. The methods
 * that replace or rewrite the shared list hold the instance lock, and getBriefcaseObservable
 * re-reads storage whenever the preference key changes.
 */
package com.brivivel.android.app.persistance;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.NotificationClearBriefcase;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class BriefcaseHelper {
    /**
     * Preference key holding the serialized array; getBriefcaseObservable listens for changes to
     * this same key.
     */
    private static final String LOCAL_BRIEFCASES = "local_briefcases";
    @Inject
    ObjectMapper mMapper;
    @ForApplication
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    SocialProvider mSocialProvider;

    /** A copy of deserialized briefcases that we store preventing the need for deserialization each time
     * when some briefcase status is checked / modified
     */
    private List<Briefcase> inMemoryCopy;

    /**
     * Merges by id: each item of source1 is kept unless source2 has the same id with a newer
     * timestamp, and unmatched source2 items are appended. Example: source1 [A ts 5], source2 [A
     * ts 7, B] gives [A ts 7, B]. On equal timestamps the source1 item wins.
     */
    private static List<Briefcase> merge(List<Briefcase> source1, List<Briefcase> source2) {
        List<Briefcase> result = new ArrayList<>();
        // Working copy, so matched items can be removed without altering the caller's list;
        // whatever remains is appended at the end.
        List<Briefcase> requiredNotFounded = new ArrayList<Briefcase>(source2);
        for (Briefcase bf1 : source1) {
            final String bf1Id = bf1.id;
            Briefcase notOutdatedOne = bf1;
            for (Briefcase bf2 : requiredNotFounded) {
                if (bf2.id.equals(bf1Id)) {
                    notOutdatedOne = bf1.timestamp >= bf2.timestamp ? bf1 : bf2;
                    // The removal is followed at once by break, so the iterator is never advanced
                    // after the list changes.
                    requiredNotFounded.remove(bf2);
                    break;
                }
            }
            result.add(notOutdatedOne);
        }
        result.addAll(requiredNotFounded);
        return result;
    }

    public synchronized void saveLocal(Briefcase briefcase) {
        // Reload first so the list reflects storage before the replacement; this call also
        // replaces inMemoryCopy.
        loadFromStorage();
        int replaceIndex = -1;
        for (int i = 0; i < inMemoryCopy.size(); i++) {
            Briefcase local = inMemoryCopy.get(i);
            if (local.id.equals(briefcase.id)) {
                replaceIndex = i;
                break;
            }
        }
        // The old record is removed and the new one appended, so a replaced record moves to the
        // end.
        if (replaceIndex != -1) {
            //replace existing briefcase
            inMemoryCopy.remove(replaceIndex);
        }
        inMemoryCopy.add(briefcase);

        // Storage is written before the server call, so the local change is kept even if the
        // request fails; the call gets a 10-second timeout and up to two retries.
        saveToStorage();
        mSocialProvider.briefcaseSave(briefcase)
                .timeout(10, TimeUnit.SECONDS)
                .retry(2)
                .subscribe(RxUtils.nop());
    }

    /**
     * Merges what storage holds now into briefcases, so that a briefcase saved locally while a
     * sync request ran is not overwritten. Called with the lock held.
     */
    private void keepStoredChanges(List<Briefcase> briefcases) {
        // The passed list is source1, so it wins on equal timestamps against what is stored.
        List<Briefcase> latest = merge(briefcases, loadFromStorage());
        // Cleared and refilled in place so the caller's own reference sees the merged result.
        briefcases.clear();
        briefcases.addAll(latest);
    }

    public Observable<List<Briefcase>> sync() {
        final List<Briefcase> localBriefcases = loadFromStorage();
        String lastRevInStorge = null;

        if (localBriefcases != null && localBriefcases.size() != 0) {
            // Unsent briefcases have no rev yet; they count as the lowest.
            lastRevInStorge = Collections.max(localBriefcases, (lhs, rhs) ->
                    (lhs.rev == null ? "" : lhs.rev).compareTo(rhs.rev == null ? "" : rhs.rev)).rev;
        }

        // Server items downloaded since that rev are collected into one list and merged with the
        // local list read above, server versions winning on equal timestamps.
        return syncAllBriefcases(lastRevInStorge).toList().map((Func1<List<Briefcase>, List<Briefcase>>) briefcases -> merge(briefcases, localBriefcases))
                .flatMap(mergedBriefcases -> {
                    List<Briefcase> needSave = new ArrayList<>();
                    // Under the lock, records saved locally while the request ran are merged in
                    // again before writing.
                    synchronized (this) {
                        keepStoredChanges(mergedBriefcases);
                        inMemoryCopy = mergedBriefcases;
                        //at first save on disk merged data
                        saveToStorage();
                        for (Briefcase bf : mergedBriefcases) {
                            // An empty rev marks a record the server has not yet accepted.
                            if (TextUtils.isEmpty(bf.rev)) {
                                needSave.add(bf);
                            }
                        }
                    }
                    //in case some bf not saved to server yet
                    //try to save it again
                    if (needSave.isEmpty()) {
                        return Observable.just(mergedBriefcases);
                    }
                    // Every unsent record is saved inside one provider transaction; each response
                    // array gives the id at index 0 and the rev at index 1, written into the
                    // record in place.
                    return mSocialProvider.inTransaction(Observable.from(needSave).flatMap(someBriefcase -> mSocialProvider.briefcaseSave(someBriefcase).doOnNext(strings -> {
                        final String id = strings[0];
                        final String rev = strings[1];
                        someBriefcase.id = id;
                        someBriefcase.rev = rev;
                    })).last()).map(aBoolean -> mergedBriefcases).doOnNext(savedBriefcases -> {
                        synchronized (this) {
                            keepStoredChanges(savedBriefcases);
                            inMemoryCopy = savedBriefcases;
                            saveToStorage();
                        }
                    }).onErrorReturn(throwable -> {
                        Timber.e(throwable, "Can not save briefcase on server");
                        return mergedBriefcases;
                    });
                });
    }

    public  Observable<List<Briefcase>> getBriefcaseObservable() {
        /** this type of observable is used to emit first stored value
         * and then new on changes
         */

        Observable<List<Briefcase>> observable = Observable
            .defer(() -> Observable.just(loadFromStorage())) //load from storage asynchronously
            .subscribeOn(Schedulers.io());

        // Emits the current stored list first, then a fresh load on each change of the key; concat
        // subscribes to the change stream only after the first load completes. Null lists become
        // empty.
        return Observable.concat(
                observable,
                RxUtils.getSharedPrefUpdateObservable(mSharedPreferences, LOCAL_BRIEFCASES)
                    .observeOn(Schedulers.io())
                    .map(key -> loadFromStorage()))
                .map(RxUtils.emptyIfNull());
    }

    /**
     * The "[]" default gives an empty list when nothing is stored. Each call replaces inMemoryCopy
     * with a new list, so lists returned earlier stop tracking changes. Null entries are dropped
     * and any parse failure is rethrown unchecked.
     */
    public synchronized List<Briefcase> loadFromStorage() {
        try {
            String s = mSharedPreferences.getString(LOCAL_BRIEFCASES, "[]");
            inMemoryCopy = mMapper.readValue(s, mMapper.getTypeFactory().constructCollectionType(ArrayList.class, Briefcase.class));
            Utils.filterNotNull(inMemoryCopy);
            return inMemoryCopy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /* Access in memory copy of briefcases
     */
    public synchronized List<Briefcase> getBriefcases() {
        // Loads lazily on first access; afterwards the same list object is returned until a load
        // or sync replaces it.
        if (inMemoryCopy == null) {
            inMemoryCopy = loadFromStorage();
        }
        return inMemoryCopy;
    }

    /**
     * Get briefcases only of specific type
     * @param type resulting type that interesting us
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Briefcase> List<T> getBriefcasesByType(Class<T> type) {
        // A new list is returned, but its elements are the stored records themselves.
        ArrayList<T> result = new ArrayList<>();

        for (Briefcase meta : getBriefcases()) {
            if (type.isInstance(meta)) {
                result.add((T) meta);
            }
        }
        return result;
    }

    /**
     * Go through stored briefcases (synchronized for thread safety)
     * and perform some action if briefcases is instance compatible with class
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Briefcase> void forEach(Class<T> type, Action1<T> action) {

        // The action runs while the lock is held, so other helper calls from other threads wait
        // until it returns.
        for (Briefcase meta : getBriefcases()) {
            if (type.isInstance(meta)) {
                T casted = (T) meta;
                action.call(casted);
            }
        }
    }

    /**
     * Serializes whatever inMemoryCopy holds; apply() writes asynchronously, and the key change
     * triggers reloads in getBriefcaseObservable.
     */
    private synchronized void saveToStorage() {
        String jsonString = null;
        try {
            jsonString = mMapper.writeValueAsString(inMemoryCopy);
            mSharedPreferences.edit().putString(LOCAL_BRIEFCASES, jsonString).apply();
        } catch (JsonProcessingException e) {
            Timber.e(e, "problem saving local briefcases");
            throw new RuntimeException(e);
        }
    }

    public synchronized boolean isBookmarked(final Bookmarkable bookmarkable) {
        if (inMemoryCopy == null) {
            inMemoryCopy = loadFromStorage();
        }
        for (Briefcase briefcase : inMemoryCopy) {
            if (!(briefcase instanceof FollowBriefcase)) {continue;}
            FollowBriefcase followBriefcase = (FollowBriefcase) briefcase;
            // A follow record counts only if its target matches and it is not hidden; hidden
            // records stay stored.
            if (bookmarkable.getId().equals(followBriefcase.attrs.targetId) && !briefcase.hidden.status) {
                return true;
            }
        }
        return false;
    }

    public void clearNotification(Notification notification) {
        // Clearing is recorded as a new briefcase, so it is stored and synced like any other
        // record.
        saveLocal(new NotificationClearBriefcase(notification.getEvent(), notification.getId()));
    }

    public synchronized boolean isInMySchedule(Session session) {
        if (inMemoryCopy == null) {
            inMemoryCopy = loadFromStorage();
        }
        for (Briefcase briefcase : inMemoryCopy) {
            if (!(briefcase instanceof ScheduleBriefcase)) {continue;}
            ScheduleBriefcase scheduleBriefcase = (ScheduleBriefcase) briefcase;
            // Same rule as isBookmarked: matching session id and not hidden.
            if (session.getId().equals(scheduleBriefcase.attrs.session) && !briefcase.hidden.status) {
                return true;
            }
        }
        return false;
    }

    private Observable<Briefcase> syncAllBriefcases(final String lastUpdateRev) {
        // RxUtils.loadAllfromLastRev receives the start rev, a briefcaseSync call for a given rev
        // with null items removed, and a function reading each document's rev.
        return RxUtils.loadAllfromLastRev(lastUpdateRev, currentRev -> mSocialProvider.briefcaseSync(currentRev).map(briefcaseListResponse -> Utils.filterNotNull(briefcaseListResponse.items)), document -> document.rev);
    }
}
