/*
 * Shows one timeline thread with its replies. For a plain post it also shows the message, the
 * likes and the owner's badge. It lets the user like the post, add a reply and edit their own
 * replies. All screen data comes from mDetailsObservable: each value pushed into updates fetches
 * the thread again, and the shared latest result feeds three view subscriptions that render the
 * thread, fill the owner badge and handle like taps. A successful like, reply or edit, or a
 * matching local broadcast, pushes into updates to refresh. editedPosition holds the reply being
 * edited, is read by comment(), and sets the send button label.
 */
package com.brivivel.android.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.timeline.RepliesAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.content.ContentObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PostDetailsFragment extends BaseAppFragment implements Injectable {

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.empty) View emptyView;
    @InjectView(R.id.sendButton) TextView sendButton;

    @InjectView(R.id.post_time_text_view) @Optional TextView mPostTimeTextView;
    @InjectView(R.id.message_text_view) @Optional TextView messageTextView;
    @InjectView(R.id.comment_edit_text) EditText commentEditText;
    @InjectView(R.id.likeBadgesLayout) @Optional LinearLayout likesLinearLayout;
    @InjectView(R.id.likeButton) @Optional TextView likeButton;

    @InjectView(R.id.badge_layout) @Optional View badgeLayout;
    @InjectView(R.id.photo_image_view) @Optional ImageView badgeIconImageView;
    @InjectView(R.id.name_text_view) @Optional TextView badgeNameTextView;
    @InjectView(R.id.company_text_view) @Optional TextView badgeCompanyTextView;
    @InjectView(R.id.position_text_view) @Optional TextView badgePositionTextView;

    @Inject SocialProvider mSocialProvider;
    @Inject FlowUtils mFlowUtils;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject KeenHelper mKeenHelper;

    /**
     * The subject is seeded so that the first subscriber to mDetailsObservable starts a fetch at
     * once. The pushed value is always null; only the emission matters.
     */
    private final BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);
    private Observable<TimelineDetails> mDetailsObservable;
    private String postId;
    private boolean hasImage;
    /**
     * Null means the input composes a new reply. The seed guarantees the subject always holds a
     * value, so the blocking read in comment() returns immediately instead of waiting.
     */
    private BehaviorSubject<TimelineDetails.Reply> editedPosition =
            BehaviorSubject.create((TimelineDetails.Reply) null);
    /**
     * Stays null until the first non-null attendee value arrives. Likes and replies sent before
     * then pass null, and no reply menu opens.
     */
    private String myAttendeeId = null;

    /**
     * onlyComments is stored under the "hasImage" key. true loads the photo thread and skips the
     * post header, so only replies are shown.
     */
    public static PostDetailsFragment newInstance(String postId, boolean onlyComments) {
        Bundle args = new Bundle();
        args.putString("postId", postId);
        args.putBoolean("hasImage", onlyComments);
        PostDetailsFragment fragment = new PostDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_post_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getArguments().getString("postId");
        hasImage = getArguments().getBoolean("hasImage");
        // A retained fragment skips onCreate when its activity is recreated. mDetailsObservable
        // and myAttendeeId therefore persist, while onCreateView and onViewCreated rebuild the
        // views and their subscriptions.
        setRetainInstance(true);
        // switchMap drops an in-flight fetch when a newer trigger arrives, so only the latest
        // thread is emitted. replay(1).refCount() lets the three view subscriptions share one
        // fetch. When the view is destroyed and all of them unsubscribe, the upstream is released.
        // On the next view, the subject replays its null value and a new fetch starts.
        mDetailsObservable = updates.switchMap(new Func1<Void, Observable<TimelineDetails>>() {
            @Override
            public Observable<TimelineDetails> call(Void ignored) {
                return hasImage ? mSocialProvider.fetchTimelinePhotoThread(postId)
                        : mSocialProvider.fetchTimelinePostThread(postId);
            }
        }).replay(1).refCount().observeOn(AndroidSchedulers.mainThread());

        // Only the first non-null attendee value is used. Null values are skipped until one
        // arrives.
        unsubscribeOnDestroy(mReactiveDataFacade.getMyAttendeeUpdates().filter(RxUtils.notNull).first().map(new Func1<Attendee, String>() {
            @Override
            public String call(Attendee attendee) {
                return attendee.id;
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                myAttendeeId = s;
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is added before setAdapter is called in the subscription, as older ListView
        // versions require. Photo threads get no header.
        View rootView = inflater.inflate(R.layout.fragment_post_details, container, false);
        if (!hasImage) {
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            View header = inflater.inflate(R.layout.post_details_header, listView, false);
            listView.addHeaderView(header);
        }
        // Injection runs after the header is attached to the list, so the header's views can be
        // bound along with the rest of the layout.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subject replays its current value, so a recreated view shows "edit" straight away if
        // an edit was in progress.
        unsubscribeOnDestroyView(editedPosition.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimelineDetails.Reply>() {
                    @Override
                    public void call(TimelineDetails.Reply reply) {
                        sendButton.setText(reply == null ? R.string.send : R.string.edit);
                    }
                }));

        unsubscribeOnDestroyView(mDetailsObservable.subscribe(new Action1<TimelineDetails>() {
            @Override
            public void call(final TimelineDetails details) {
                // This runs on every emission, so each refresh after a like, reply or broadcast
                // reports another view of the content.
                mKeenHelper.reportViewContentScreenOf(details.owner.id, details.id);
                if (!hasImage) {
                    badgeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(details.owner.id));
                        }
                    });

                    // Mentions are marked using the post's attachments. LinkMovementMethod makes
                    // the resulting clickable spans respond to taps.
                    String text = details.attrs.get("text");
                    List<Attachment> attachments = details.attachments;
                    CharSequence ssb = MentionsHelper.markMentions(text, attachments, getBaseActivity());
                    messageTextView.setText(ssb);
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

                    likeButton.setCompoundDrawablesWithIntrinsicBounds(details.isLiked ? R.drawable.ic_timeline_icon_like_active : R.drawable.ic_timeline_icon_like_normal, 0, 0, 0);
                    // The header is redrawn on every refresh. Without clearing, avatars from
                    // earlier renders would pile up.
                    likesLinearLayout.removeAllViews();
                    final ArrayList<String> likedAtendeeIds = new ArrayList<>();
                    // Hidden likes get no avatar and are not counted. For example, with three
                    // likes and one hidden, two avatars are added and the label uses the plural
                    // form for 2, lowercased.
                    for (final TimelineDetails.Like like : details.likes) {
                        if (!like.hidden.status) {
                            ImageView badgeImage = new ImageView(getActivity());
                            badgeImage.setBackgroundResource(R.drawable.border);
                            int padding = Utils.dipToPixels(getBaseActivity(), 2);
                            badgeImage.setPadding(padding, padding, padding, padding);
                            int avatarSize = getResources().getDimensionPixelSize(R.dimen.like_avatar_icon_size);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                            imageParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.extra_small_margin), 0);
                            likesLinearLayout.addView(badgeImage, imageParams);
                            String avatarUrl = like.owner.badge.attrs.icon;
                            // A null or empty icon URL falls back to the placeholder avatar, and
                            // Picasso is not called.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                badgeImage.setImageResource(R.drawable.no_avatar);
                            } else {
                                Picasso.with(getActivity()).load(avatarUrl).into(badgeImage);
                            }
                            likedAtendeeIds.add(like.ownerId);
                        }
                    }
                    final int likeSize = likedAtendeeIds.size();
                    if (likeSize == 0) {
                        likeButton.setText(R.string.no_likes);
                    } else {
                        likeButton.setText(getResources().getQuantityString(R.plurals.likes, likeSize, likeSize).toLowerCase());
                    }
                    // The listener captures this render's id list, so each refresh replaces it and
                    // a tap opens the current likers.
                    likesLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getBaseActivity().switchContent(LikesListFragment.newInstance(postId, hasImage, likedAtendeeIds));
                        }
                    });

                    mPostTimeTextView.setText(Utils.getRelativeTimeSpanString(details.createdAt.getTime(), getActivity()));
                }
                // A new adapter is built on each emission and replaces the list's contents
                // wholesale.
                RepliesAdapter repliesAdapter = new RepliesAdapter(getActivity(), details.replies, new RepliesAdapter.ReplyActionListener() {
                    @Override
                    public void onIconClicked(int position, TimelineDetails.Reply reply) {
                        getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(reply.ownerId));
                    }

                    @Override
                    public void onTextClicked(int position, TimelineDetails.Reply item) {
                        showReplyMenu(position, item);
                    }
                });

                // The value is true when at least one reply exists, which hides emptyView; false
                // shows it.
                boolean isEmpty = Utils.nullSafe(new Func0<Boolean>() {
                    @Override
                    public Boolean call() {
                        return details.replies.size() > 0;
                    }
                }, false);
                emptyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                mListView.setAdapter(repliesAdapter);
            }
        }, new Action1<Throwable>() {
            // A failed fetch ends the shared stream, so no refresh can follow; the fragment
            // reports the error and closes.
            @Override
            public void call(Throwable ex) {
                Utils.userError(getActivity(),
                        ex,
                        getString(R.string.comments_loading_error),
                        "like/dislike error");
                closeFragment();
            }
        }));

        // switchMap drops the previous owner subscription on each refresh. If live attendee
        // updates fail, the owner object embedded in the thread is shown instead.
        unsubscribeOnDestroyView(mDetailsObservable.switchMap(new Func1<TimelineDetails, Observable<Attendee>>() {
                    @Override
                    public Observable<Attendee> call(TimelineDetails details) {
                        return mReactiveDataFacade.getAttendeeUpdates(details.owner.id).onErrorResumeNext(Observable.just(details.owner));
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Attendee>() {
                    @Override
                    public void call(Attendee owner) {
                        Attributes attrs = owner.badge.attrs;

                        Utils.loadAvatarOrDefault(getActivity(), attrs.icon, badgeIconImageView);
                        Utils.setValueOrHide(attrs.name, badgeNameTextView);
                        Utils.setValueOrHide(attrs.company, badgeCompanyTextView);
                        Utils.setValueOrHide(attrs.position, badgePositionTextView);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ex) {
                        Timber.e(ex, "can not set profile");
                    }
                })
        );

        // switchMap re-binds the tap stream to the latest thread, so each tap reads that render's
        // isLiked. Passing false means no event is emitted until a real tap.
        unsubscribeOnDestroyView(mDetailsObservable.switchMap(new Func1<TimelineDetails, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final TimelineDetails details) {
                return ViewObservable.clicks(likeButton, false).map(new Func1<OnClickEvent, Boolean>() {
                    @Override
                    public Boolean call(OnClickEvent onClickEvent) {
                        return details.isLiked;
                    }
                });
            }
        }).flatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean like) {
                // For example, if isLiked is true, a tap calls unlike(postId); otherwise it calls
                // like. Errors are logged and turned into an empty stream, so one failed request
                // does not end the tap subscription. Only a success triggers a refresh.
                return (like ? mSocialProvider.unlike(postId)
                        : mSocialProvider.like(postId, myAttendeeId))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable ex) {
                                Timber.e(ex, "Not liked/unliked");
                            }
                        })
                        .onErrorResumeNext(Observable.<String>empty());
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String ignored) {
                updates.onNext(null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable ex) {
                Timber.e(ex, "Not liked/unliked");
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between resume and pause. itemId is split on "/", and only
        // the first segment is compared. For example, "p1/r9" refreshes the fragment whose postId
        // is "p1". The refresh is pushed from the computation thread, and mDetailsObservable moves
        // rendering back to the main thread.
        unsubscribeOnPause(ContentObservable.fromLocalBroadcast(getActivity(), new IntentFilter("COM.BRIVIVEL.LIKE_REPLY_UPDATE"))
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        String[] entryIds = intent.getStringExtra("itemId").split("/");
                        if (postId.equals(entryIds[0])) {
                            updates.onNext(null);
                        }
                    }
                }));
    }

    @OnClick(R.id.sendButton)
    protected void comment() {
        final String text = commentEditText.getText().toString();

        // Whitespace-only input counts as empty and is rejected with a toast, so no request is
        // made.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), R.string.please_enter_your_comment, Toast.LENGTH_SHORT).show();
            return;
        }

        // Null sends a new reply through mFlowUtils.loginedAction. A non-null reply is edited in
        // place using its id and rev.
        TimelineDetails.Reply editedReply = editedPosition.toBlocking().first();
        if (editedReply == null) {
            unsubscribeOnDestroy(mFlowUtils.loginedAction(new Action0() {
                @Override
                public void call() {
                    unsubscribeOnDestroy(mSocialProvider.replyTo(postId, text, myAttendeeId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String[]>() {
                                @Override
                                public void call(String[] idAndRev) {
                                    // On success the input is cleared, the thread is refreshed and
                                    // the keyboard is hidden. On error the text stays in the field
                                    // and is only logged.
                                    commentEditText.setText("");
                                    updates.onNext(null);
                                    Utils.hideKeyboard(getActivity(), commentEditText);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable ex) {
                                    Timber.e(ex, "Not commented");
                                }
                            }));
                }
            }, getBaseActivity()));
        } else {
            unsubscribeOnDestroy(mSocialProvider.editReply(editedReply.id, editedReply.rev, text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String[]>() {
                @Override
                public void call(String[] idAndRev) {
                    commentEditText.setText("");
                    updates.onNext(null);
                    // Clearing the edited reply returns the button label to "send" through the
                    // subscription in onViewCreated, and the next submit becomes a new reply.
                    editedPosition.onNext(null);
                    Utils.hideKeyboard(getActivity(), commentEditText);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable ex) {
                    Timber.e(ex, "Not edited");
                }
            }));
        }
    }


    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.comments);
    }

    private void showReplyMenu(final int position, final TimelineDetails.Reply reply) {

        // Only the current attendee's own replies open the menu; taps on others' replies do
        // nothing.
        if (reply.ownerId.equals(myAttendeeId)) {
            ArrayAdapter<String> oneItemAdapter = new ArrayAdapter<>(
                    getActivity(), android.R.layout.select_dialog_item, Arrays.asList(getString(R.string.edit_reply)));

            new AlertDialog.Builder(getActivity())
                    .setAdapter(oneItemAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The menu has a single item, so index 0 is "edit reply".
                            if (which == 0) {
                                editedPosition.onNext(reply);
                                commentEditText.setText(reply.text);
                                // After a 100 ms delay, the input takes focus, the soft keyboard
                                // opens and the list scrolls to the tapped reply's position.
                                commentEditText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentEditText.requestFocus();
                                        commentEditText.requestFocusFromTouch();
                                        InputMethodManager methodManager = (InputMethodManager)
                                                getActivity().getSystemService(
                                                        Context.INPUT_METHOD_SERVICE);
                                        methodManager.showSoftInput(commentEditText, 0);
                                        mListView.setSelection(position);
                                    }
                                }, 100);


                            }
                        }
                    })
                    .show();
        }
    }
}
