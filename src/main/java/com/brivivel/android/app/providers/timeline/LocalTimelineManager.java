/*
 * Keeps posts, photos and edits made on this device visible while they are sent to the server, and
 * merges them with the server timeline. createPost, createPhoto and edit record a local item or
 * edit action, fire updateTimeline and start the request, and the success and error callbacks then
 * set its SendingStatus. timeline() combines the server list with the local items, and each server
 * pass drops local items and edits the server has caught up with, while getFakeUpdates turns
 * FAILED ones into retry and cancel actions. Both streams recompute whenever the shared updates
 * subject emits, and destroy ends every request started here.
 */
package com.brivivel.android.app.providers.timeline;

import amazon.AmazonS3Tool;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drasanex.lib.SocialNetwork;
import com.brivivel.android.app.R;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.UserTimelineContent;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

@Singleton
public class LocalTimelineManager {

    /**
     * Set by the Dagger adapter after the no-argument constructor runs, so they are still null in
     * field initializers and the constructor.
     */
    @Inject
    SocialProvider mSocialProvider;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;
    @Inject
    KeenHelper mKeenHelper;
    @Inject
    OkHttpClient mOkClient;
    @Inject
    Context ctx;

    /**
     * Local posts and photo groups in creation order; an entry leaves only through cancel or when
     * timeline() sees a server item with its id after it reached SENT. Streams read a copy because
     * callbacks and cancel change this list while they are built from it.
     */
    private List<AbstractTimeLineContentItem> mFakeContentList = new ArrayList<>();
    // mapping content id to ContentEditAction
    private Map<String, ContentEditAction> mEditsMap = new HashMap<>();
    // used to unsubscribe all subscriptions when
    // manager is not used any more
    private CompositeSubscription mGlobalSubscription = new CompositeSubscription();

    // local updates
    private BehaviorSubject<Void> updates = BehaviorSubject.create((Void)null);

    /**
     * Each updates emission rebuilds the list from snapshots of the fake list and the edits map,
     * keeping only FAILED entries; switchMap drops the previous rebuild. A successful send emits
     * nothing here, since the success callbacks don't touch updates.
     */
    public Observable<List<FailedAction>> getFakeUpdates() {
        return updates.switchMap(ignored -> {
            List<AbstractTimeLineContentItem> contentCopy = new ArrayList<>(mFakeContentList);
            Observable<FailedAction> newContent = Observable.from(contentCopy)
                    .filter(item -> item.status == SendingStatus.FAILED)
                    .map(item -> {
                        // createPhoto always wraps photos in a TimeLineDisplayGroup, so groups get
                        // the photo wording and posts the message wording.
                        boolean isPhoto = item instanceof TimeLineDisplayGroup;
                        String s = ctx.getString(R.string.your_smth_couldnt_be_sent,
                                isPhoto ? ctx.getString(R.string.photo).toLowerCase() : ctx.getString(R.string.message).toLowerCase());
                        // item is typed AbstractTimeLineContentItem, so this binds the list
                        // overload of cancel, while retry dispatches on the runtime type.
                        return new FailedAction(s, () -> retry(item), () -> cancel(item));
                    });
            // Copied because cancel(ContentEditAction) and timeline() remove map entries while
            // this stream may still be iterating.
            List<ContentEditAction> copyEdits = new ArrayList<>(mEditsMap.values());
            Observable<FailedAction> editedContent = Observable.from(copyEdits)
                    .filter(item -> item.status == SendingStatus.FAILED)
                    .map(item -> {
                        boolean isPhoto = item.isPhoto;
                        String s = ctx.getString(R.string.your_smth_couldnt_be_edited,
                                isPhoto ? ctx.getString(R.string.photo).toLowerCase() : ctx.getString(R.string.message).toLowerCase());
                        // Here item is a ContentEditAction, so cancel removes the map entry for
                        // its id.
                        return new FailedAction(s, () -> retry(item), () -> cancel(item));
                    });
            // concat keeps failed new content before failed edits; toList emits one list, empty
            // when nothing failed.
            return Observable.concat(newContent, editedContent).toList();
        });
    }

    /**
     * Returns the pending or failed edit for the content id, or null if none was made or
     * timeline() or cancel removed it.
     */
    public ContentEditAction getContentEdit(String id) {
        return mEditsMap.get(id);
    }

    /**
     * The post is shown at once as a SENDING fake through addFake before the request starts; the
     * returned subscription is also held in mGlobalSubscription so destroy cancels it.
     */
    public Subscription createPost(String text, List<Attachment> attachments, List<SocialNetwork> shareTo) {
        // Blocks the calling thread until the attendee stream yields its first value, which
        // becomes the post's owner.
        Attendee me = mReactiveDataFacade.getMyAttendeeUpdates().toBlocking().first();
        TimeLinePost post = new TimeLinePost();
        post.entry = new TimeLinePostContentEntry();
        TimeLinePostContentEntry e = post.entry;
        e.createdAt = e.updatedAt = new Date();
        e.attrs = new TimeLinePostContentEntry.PostAttrs();
        e.attrs.text = text;
        e.attachments = attachments;
        e.owner = me;
        e.hidden = Hidden.shown();
        // No id is set yet; sendPost fills it from the server response, and timeline() uses it to
        // match and drop this fake.
        post.fake = true;
        post.status = SendingStatus.SENDING;
        addFake(post);
        Subscription subscription = sendPost(post, shareTo);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    /**
     * Same flow as createPost, with the photo kept only as a local Uri until sendPhoto uploads it;
     * sendPhoto and timeline() read the photo as entry.get(0) of a one-entry group.
     */
    public Subscription createPhoto(String title, Uri photoUri, List<Attachment> attachments, List<SocialNetwork> shareTo) {
        Attendee me = mReactiveDataFacade.getMyAttendeeUpdates().toBlocking().first();
        TimeLinePhoto photo = new TimeLinePhoto();
        photo.entry = new TimeLinePhotoContentEntry();
        TimeLinePhotoContentEntry e = photo.entry;
        e.createdAt = e.updatedAt = new Date();
        e.attrs = new TimeLinePhotoContentEntry.PhotoAttrs();
        e.attrs.title = title;
        e.attrs.localImageUri = photoUri;
        e.attachments = attachments;
        e.owner = me;
        e.hidden = Hidden.shown();
        photo.fake = true;
        photo.status = SendingStatus.SENDING;
        TimeLineDisplayGroup timeLineDisplayGroup = new TimeLineDisplayGroup();
        // The group's status is the one the fake-list filters and getFakeUpdates check, so it must
        // be set alongside the photo's.
        timeLineDisplayGroup.status = SendingStatus.SENDING;
        timeLineDisplayGroup.entry = Arrays.asList(photo);
        addFake(timeLineDisplayGroup);
        Subscription subscription = sendPhoto(timeLineDisplayGroup, shareTo);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    /**
     * The response array is read as id at index 0 and revision at index 1. On success the fake
     * stays in the list, now SENT with its server id, so timeline() can match it; on error it
     * turns FAILED and updateTimeline lets getFakeUpdates offer a retry.
     */
    private Subscription sendPost(TimeLinePost fakePost, List<SocialNetwork> shareTo) {
        return mSocialProvider.timelineCreatePost(
                fakePost.entry.attrs.text,
                fakePost.entry.attachments
        ).subscribe(
                response -> {
                    fakePost.status = SendingStatus.SENT;
                    fakePost.id = response[0];
                    fakePost.rev = response[1];

                    // retry passes null, so a resend never posts to the social networks again;
                    // each network is sent separately and a failure is only logged.
                    if (shareTo != null) {
                        for (SocialNetwork socialNetwork : shareTo) {
                            mGlobalSubscription.add(
                                    SocialManagerUtils.sendMessageObservable(socialNetwork, fakePost.entry.attrs.text)
                                            .subscribe(
                                                    ok -> Timber.d("Message send to SN %s", socialNetwork.toString()),
                                                    ex -> Timber.e(ex, "Message NOT send to SN %s", socialNetwork.toString())
                                            )
                            );
                        }
                    }

                    mKeenHelper.reportMadePost(response[0]);
                },
                ex -> {
                    fakePost.status = SendingStatus.FAILED;
                    updateTimeline();
                }
        );
    }

    /**
     * On a first send the photo has no url, so bytes are read from the Uri, uploaded to S3, and
     * doOnNext stores the url in the photo attrs. A retry after a failed create then finds that
     * url and goes straight to timelineCreatePhoto without reading or uploading again.
     */
    private Subscription sendPhoto(TimeLineDisplayGroup displayGroup, List<SocialNetwork> shareTo) {
        TimeLinePhoto fakePhoto = displayGroup.entry.get(0);
        Uri localImageUri = fakePhoto.entry.attrs.localImageUri;
        String photoUrl = fakePhoto.entry.attrs.url;
        Observable<byte[]> rawBytes = null;
        Observable<String> photoUrlObservable;
        if (photoUrl != null) {
            photoUrlObservable = Observable.just(photoUrl);
        } else {
            // cache lets the upload and the later temp file for sharing reuse one read of the
            // image instead of opening the Uri twice.
            rawBytes = readBytes(localImageUri).cache();
            photoUrlObservable =
                    rawBytes
                            .flatMap(bytes -> AmazonS3Tool.upload(bytes, mOkClient))
                            .map(uploaded -> ((URL)uploaded).toString())
                            .doOnNext(url -> fakePhoto.entry.attrs.url = url);
        }
        // Copied into an effectively final local so the success lambda can capture it.
        Observable<byte[]> finalRawBytes = rawBytes;
        return photoUrlObservable
                .flatMap(url -> mSocialProvider.timelineCreatePhoto(fakePhoto.entry.attrs.title, url, fakePhoto.entry.attachments)
                ).subscribe(
                        response -> {
                            displayGroup.status = SendingStatus.SENT;
                            fakePhoto.status = SendingStatus.SENT;
                            fakePhoto.id = response[0];
                            fakePhoto.rev = response[1];

                            if (shareTo != null) {
                                // cache writes the temp file once and shares it with every
                                // network's send.
                                Observable<File> tmpFile =
                                        finalRawBytes.flatMap(bytes -> RxUtils.saveTempFile(bytes, ctx)).cache();

                                for (SocialNetwork socialNetwork : shareTo) {
                                    mGlobalSubscription.add(
                                            tmpFile.flatMap(file -> SocialManagerUtils.sendPhotoObservable(socialNetwork, fakePhoto.entry.attrs.title, file))
                                                    .subscribe(
                                                            ok -> Timber.d("Photo send to SN %s", socialNetwork.toString()),
                                                            ex -> Timber.e(ex, "Photo NOT send to SN %s", socialNetwork.toString())
                                                    )
                                    );
                                }
                            }

                            mKeenHelper.reportMadePhoto(response[0]);
                        },
                        ex -> {
                            // The group status drives getFakeUpdates and the timeline filter,
                            // while timeline() checks the photo's status when matching, so both
                            // must turn FAILED.
                            fakePhoto.status = SendingStatus.FAILED;
                            displayGroup.status = SendingStatus.FAILED;
                            updateTimeline();
                        });
    }

    /**
     * The action is stored under the content id before the request, so a second edit of the same
     * id replaces the first, and updateTimeline runs at once so both streams see the pending edit.
     */
    public Subscription edit(String id, String rev, String text, List<Attachment> attachments, boolean isPhoto) {
        ContentEditAction ce = new ContentEditAction(id, rev, SendingStatus.SENDING, text, attachments, isPhoto);
        mEditsMap.put(id, ce);
        updateTimeline();
        Subscription subscription = editPostRequest(ce);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    /**
     * isPhoto picks the photo or post edit endpoint. On success the action turns SENT and takes
     * the new revision from response[1], the value timeline() compares with the server's revision;
     * on error it turns FAILED and updateTimeline lets getFakeUpdates list it.
     */
    private Subscription editPostRequest(ContentEditAction ce) {
        return
                (ce.isPhoto
                        ? mSocialProvider.timelineEditPhoto(ce.id, ce.rev, ce.text, ce.attachments)
                        : mSocialProvider.timelineEditPost(ce.id, ce.rev, ce.text, ce.attachments))
                        .subscribe(
                                response -> {
                                    ce.status = SendingStatus.SENT;
                                    ce.rev = response[1];
                                },
                                ex -> {
                                    ce.status = SendingStatus.FAILED;
                                    updateTimeline();
                                }
                        );
    }

    /**
     * Reads the whole content at the Uri into memory, with the work handed to Schedulers.io().
     * Opening or reading failures are rethrown unchecked so they reach sendPhoto's error callback
     * and mark the photo FAILED.
     */
    private Observable<byte[]> readBytes(Uri uri) {
        return RxUtils.async(() -> {
            ContentResolver contentResolver = ctx.getContentResolver();
            try {
                InputStream is = contentResolver.openInputStream(uri);
                BufferedSource source = Okio.buffer(Okio.source(is));
                try {
                    return source.readByteArray();
                } finally {
                    // Closing the buffered source also closes the resolver's input stream.
                    source.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, Schedulers.io());
    }

    /**
     * Dispatches on the runtime type: posts and groups come from getFakeUpdates' new-content
     * actions, ContentEditAction from its edit actions. Each branch sets SENDING and calls
     * updateTimeline before the request, which takes the entry off the failed list and brings a
     * fake back into timeline(); any other object gets an empty subscription and nothing changes.
     */
    public Subscription retry(Object content) {
        Subscription subscription;
        if (content instanceof TimeLinePost) {
            TimeLinePost fakePost = (TimeLinePost)content;
            fakePost.status = SendingStatus.SENDING;
            updateTimeline();
            subscription = sendPost(fakePost, null);
            mGlobalSubscription.add(subscription);
        } else if (content instanceof TimeLineDisplayGroup) {
            TimeLineDisplayGroup timeLineDisplayGroup = (TimeLineDisplayGroup)content;
            // Only the group status is reset; sendPhoto sets the photo's own status again on
            // success or failure.
            timeLineDisplayGroup.status = SendingStatus.SENDING;
            updateTimeline();
            subscription = sendPhoto(timeLineDisplayGroup, null);
            mGlobalSubscription.add(subscription);
        } else if (content instanceof ContentEditAction) {
            ContentEditAction contentEditAction = (ContentEditAction)content;
            contentEditAction.status = SendingStatus.SENDING;
            updateTimeline();
            subscription = editPostRequest(contentEditAction);
            mGlobalSubscription.add(subscription);
        } else {
            subscription = Subscriptions.empty();
        }
        return subscription;
    }

    /**
     * Removes by equals, and the update drops the entry from both streams.
     */
    public void cancel(AbstractTimeLineContentItem content) {
        mFakeContentList.remove(content);
        updateTimeline();
    }

    /**
     * Removes whatever action is currently stored under that id, which may be a later edit of the
     * same content.
     */
    public void cancel(ContentEditAction contentEditAction) {
        mEditsMap.remove(contentEditAction.id);
        updateTimeline();
    }

    private void addFake(AbstractTimeLineContentItem fakeContent) {
        mFakeContentList.add(fakeContent);
        updateTimeline();
    }

    /**
     * updates is a BehaviorSubject seeded with null, so new subscribers to getFakeUpdates and
     * timeline() get one immediate emission and combineLatest can emit before any local change.
     */
    private void updateTimeline() {
        updates.onNext(null);
    }

    /**
     * Parses the part before the first dash: "12-abc" gives 12 and "7" gives 7; a non-numeric
     * prefix throws NumberFormatException.
     */
    private static long revNumber(String rev) {
        int dash = rev.indexOf('-');
        return Long.parseLong(dash < 0 ? rev : rev.substring(0, dash));
    }

    /**
     * Each new badge map restarts the server stream through switchMap, first with the empty map
     * and later with attendee badges. Every server list is filtered, given fresh badges and used
     * to prune the fake list and edits map before it is collected.
     */
    public Observable<List<AbstractTimeLineContentItem>> timeline() {
        Observable<List<AbstractTimeLineContentItem>> timeline;
        // start with an empty badge map, so the timeline doesn't wait for attendees
        Observable<Map<String, Badge>> updatedBadgesObservable = Observable.concat(
                Observable.<Map<String, Badge>>just(new HashMap<>()),
                mReactiveDataFacade.getAttendeeAllUpdates()
                        .doOnNext(x -> Timber.d("Attendee all loaded, %s", x))
                        .flatMap(list -> Observable.from(list)
                                .toMap(
                                        a -> a.id,
                                        a -> a.badge)
                        )
        );

        timeline =
                updatedBadgesObservable
                .switchMap(
                        badgesMap -> {
                            Timber.d("badges map loaded, map size = %d", badgesMap.size());

                            // Prefers the badge from the latest attendee list and falls back to
                            // the attendee's own badge, so the empty first map leaves badges
                            // unchanged.
                            Func1<Attendee, Badge> badgeFunc = attendee -> {
                                Badge fromMap = badgesMap.get(attendee.id);
                                if (fromMap == null) {
                                    fromMap = attendee.badge;
                                }
                                return fromMap;
                            };

                            return mReactiveDataFacade.getTimelineUpdates()
                                    .flatMap(list -> Observable.from(list)
                                            .filter(timeLineItem -> {
                                                // Posts whose text trims to empty are dropped, with
                                                // false as the fallback result given to
                                                // Utils.nullSafe; every other item type passes.
                                                return timeLineItem instanceof TimeLinePost ?
                                                        Utils.nullSafe(
                                                                () -> !TextUtils.isEmpty(((TimeLinePost) timeLineItem).entry.attrs.text.trim()),
                                                                false)
                                                        : true;
                                            })
                                            .doOnNext(item -> {
                                                if (item instanceof UserTimelineContent) {
                                                    ((UserTimelineContent)item).replaceBadge(badgeFunc);
                                                }
                                            })
                                            .doOnNext(item -> {
                                                // if we've got already loaded post from timeline: remove fake post and
                                                // content edit
                                                if (item instanceof TimeLineDisplayGroup) {
                                                    TimeLineDisplayGroup timeLineDisplayGroup = ((TimeLineDisplayGroup) item);
                                                    // A fake group is removed only once its photo is
                                                    // SENT and some photo in this server group has that
                                                    // id, so FAILED or still-sending fakes stay. The
                                                    // loop runs synchronously over a copy, so removing
                                                    // from the live list here is allowed.
                                                    Observable.from(new ArrayList<>(mFakeContentList))
                                                            .ofType(TimeLineDisplayGroup.class)
                                                            .filter(fakeDG -> {
                                                                for (TimeLinePhoto timeLinePhoto : timeLineDisplayGroup.entry) {
                                                                    if (timeLinePhoto.id.equals(fakeDG.entry.get(0).id)
                                                                            && (fakeDG.entry.get(0).status == SendingStatus.SENT)) {
                                                                        return true;
                                                                    }
                                                                }
                                                                return false;
                                                            })
                                                            .subscribe(dg -> mFakeContentList.remove(dg));

                                                    // Each photo in the server group is checked against
                                                    // the edits map by its own id.
                                                    Observable.from(timeLineDisplayGroup.entry)
                                                            .filter(photo -> {
                                                                ContentEditAction ce = mEditsMap.get(photo.id);
                                                                // Revisions are compared by their numeric
                                                                // prefix: "2-b" is later than "1-a", so
                                                                // a pending edit with rev "1-a" is dropped.
                                                                return (ce != null && revNumber(photo.rev) > revNumber(ce.rev));
                                                            })
                                                            .subscribe(photo -> {
                                                                ContentEditAction action = mEditsMap.remove(photo.id);
                                                            });
                                                } else if (item instanceof TimeLinePost) {
                                                    TimeLinePost post = (TimeLinePost)item;
                                                    // Same rule as for photo groups: a fake post leaves
                                                    // only after sendPost marked it SENT and gave it the
                                                    // id the server list now contains.
                                                    Observable.from(new ArrayList<>(mFakeContentList))
                                                            .ofType(TimeLinePost.class)
                                                            .filter(fakePost -> post.id.equals(fakePost.id) && (fakePost.status == SendingStatus.SENT))
                                                            .subscribe(fakePost -> {
                                                                mFakeContentList.remove(fakePost);
                                                                Timber.d("removed pending new post for %s", fakePost.id);
                                                            });
                                                    ContentEditAction ce = mEditsMap.get(post.id);
                                                    // An edit is kept while the server revision number is at
                                                    // most the edit's own revision number.
                                                    if (ce != null && revNumber(post.rev) > revNumber(ce.rev)) {
                                                        mEditsMap.remove(post.id);
                                                        Timber.d("removed pending edit for %s", post.id);
                                                    }
                                                }
                                            })
                                    .toList());

                        }
                );

        // Combining with updates re-emits the latest server list after each local change without
        // refetching it. Local items come first, and distinct keeps the first item per id and every
        // item without an id. FAILED
        // items are left to getFakeUpdates.
        return Observable.combineLatest(timeline, updates, (t, ignored) -> t)
                .flatMap(list ->
                                        Observable.concat(
                                                Observable.from(new ArrayList<>(mFakeContentList))
                                                        .filter(item -> item.status != SendingStatus.FAILED),
                                                Observable.from(list))
                                        .distinct(item -> item.id != null ? (Object) item.id : item)
                                        .toList()
                );
    }

    /**
     * Once unsubscribed, a CompositeSubscription unsubscribes anything later added to it at once,
     * so create, edit and retry calls after this have their subscriptions ended as soon as they
     * are added.
     */
    public void destroy() {
        mGlobalSubscription.unsubscribe();
    }
}
