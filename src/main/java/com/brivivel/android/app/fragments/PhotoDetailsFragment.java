/*
 * Shows a group of timeline photos in a full-screen pager. An overlay shows the author's badge,
 * the post text, and like and comment counts for the page in view. The post ids arrive in the
 * arguments. onCreate makes one BehaviorSubject per id, and requestUpdateFor fetches each post's
 * details into its subject. Each pager page subscribes to its own subject to load the image.
 * onViewCreated follows mSelectedItem to the current page's subject to redraw the overlay and wire
 * its buttons and overflow menu. onResume hides the action bar and disables the drawer, and
 * onPause restores both.
 */
package com.brivivel.android.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailsFragment extends BaseAppFragment implements Injectable {
    @InjectView(R.id.pager) ViewPager mViewPager;
    @InjectView(R.id.photo_image_view) ImageView mBadgeAvatarImageView;
    @InjectView(R.id.name_text_view) TextView mBadgeNameTextView;
    @InjectView(R.id.company_text_view) TextView mBadgeCompanyTextView;
    @InjectView(R.id.position_text_view) TextView mBadgePositionTextView;
    @InjectView(R.id.likeButton) Button likeButton;
    @InjectView(R.id.replyButton) Button replyButton;
    @InjectView(R.id.badge_layout) View badgeLayout;
    @InjectView(R.id.message) TextView mMessageTextView;
    @InjectView(R.id.more) View mMore;
    @InjectView(R.id.image_controls_layout) ViewGroup mControlsViewGroup;

    @Inject KeenHelper mKeenHelper;
    @Inject SocialProvider mSocialProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject FlowUtils mFlowUtils;
    @Inject LocalTimelineManager mLocalTimelineManager;

    public static final String SELECTED_ITEM = "selected_item";

    /**
     * Stays null until getMyAttendeeUpdates emits a non-null attendee. The overflow menu compares
     * the post owner with it. While it is null the comparison is false, so the menu offers marking
     * as inappropriate.
     */
    private String mMyAttendeeId = null;
    /**
     * requestUpdateFor sends an owner id and completes this subject after a fetch succeeds. Once
     * completed it ignores later values, so it holds the owner from whichever fetch finished
     * first. Subscribers that arrive after completion still receive that id.
     */
    private final AsyncSubject<String> attendeeId = AsyncSubject.create();

    /**
     * Pager order. Index i here, page i and mDetailsObservables.get(i) always refer to the same
     * post.
     */
    private String[] photoPostIds;
    /**
     * A BehaviorSubject replays its latest details. A page or overlay subscribing after a fetch
     * still gets the data at once.
     */
    List<BehaviorSubject<TimelineDetails>> mDetailsObservables;

    /**
     * Always holds a value once onCreate has run, so toBlocking().first() returns the current
     * index at once instead of waiting.
     */
    private BehaviorSubject<Integer> mSelectedItem;

    /**
     * Copies the entry ids in display order, so selected indexes the same order the pager will
     * show.
     */
    public static PhotoDetailsFragment newInstance(TimeLineDisplayGroup displayGroup, int selected) {
        final String[] ids = new String[displayGroup.entry.size()];
        for (int i = 0; i < displayGroup.entry.size(); i++) {
            ids[i] = displayGroup.entry.get(i).id;
        }
        return newInstance(ids, selected);
    }

    /**
     * selected must be a valid index into photoEntryIds, because onResume and onCreate use it to
     * index photoPostIds. The two bundle keys are read back in onCreate.
     */
    public static PhotoDetailsFragment newInstance(String[] photoEntryIds, int selected) {
        final Bundle b = new Bundle();
        b.putInt("selected", selected);
        b.putStringArray("photoPostIds", photoEntryIds);

        final PhotoDetailsFragment fragment = new PhotoDetailsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private PagerAdapter mAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_photo_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lives until onDestroy, not just the view. A null attendee is skipped, so the last known
        // id is kept.
        unsubscribeOnDestroy(
                mReactiveDataFacade.getMyAttendeeUpdates().subscribe(attendee -> {
                    if (attendee != null) {
                        mMyAttendeeId = attendee.id;
                    }
                }));

        photoPostIds = getArguments().getStringArray("photoPostIds");
        int selected;
        // Saved state takes priority over the argument, so a recreated fragment reopens on the
        // page last viewed instead of the one it was launched with.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt(SELECTED_ITEM);
        } else {
            selected = getArguments().getInt("selected");
        }

        mSelectedItem = BehaviorSubject.create(selected);

        final int count = photoPostIds.length;
        mDetailsObservables = new ArrayList<>(count);
        // Every post is fetched up front, and only the selected one is reported through
        // mKeenHelper. For example, with three ids and selected 1, three fetches start and only
        // index 1 passes report = true.
        for (int i = 0; i < count; i++) {
            mDetailsObservables.add(BehaviorSubject.<TimelineDetails>create());
            requestUpdateFor(i, selected == i);
        }

        // Built here, before any view exists, and reused in every onViewCreated. getCount returns
        // the count captured here, so the page count never changes after creation.
        mAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup collection, final int position) {
                // imageview setup

                final RelativeLayout relativeLayout = new RelativeLayout(collection.getContext());

                // The PhotoView fills the page. The progress bar is centred above it until Picasso
                // reports either success or failure.
                final PhotoView imageView = new PhotoView(collection.getContext());

                final ProgressBar progressBar = new ProgressBar(collection.getContext());

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                relativeLayout.addView(imageView, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(progressBar, layoutParams);

                // A tap on the photo fades the overlay controls in or out.
                imageView.setOnPhotoTapListener((view, x, y) -> {
                    toggleControls();
                });

                collection.addView(relativeLayout, 0);

                // Each page listens to its own post's subject. Replay means a page created after
                // the fetch still loads at once, and every later emission, such as a refetch after
                // hiding, reloads the image.
                final Subscription s =
                        mDetailsObservables.get(position)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(d -> {
                                    Picasso.with(getActivity())
                                            .load(d.attrs.get("url"))
                                            .placeholder(imageView.getDrawable())
                                            .into(imageView, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    progressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError() {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                });

                // The tag holds the page's only reference to its subscription, which destroyItem
                // needs to release it.
                relativeLayout.setTag(s);

                return relativeLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                final View view = (View)object;
                final Subscription s = (Subscription) view.getTag();
                // Unsubscribing before removal stops later emissions from loading images into a
                // view that has left the pager.
                s.unsubscribe();
                container.removeView(view);
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the RelativeLayout itself, so
                // equality with the view is enough to match them.
                return view.equals(object);
            }
        };

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index that onCreate prefers over the launch argument on recreation.
        outState.putInt(SELECTED_ITEM, mSelectedItem.toBlocking().first());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which shows the action bar again whenever this screen leaves the
        // foreground.
        getBaseActivity().getSupportActionBar().hide();
        // Refetches the current post each time the screen resumes, without reporting again. The
        // new details reach both the page and the overlay through that post's subject.
        requestUpdateFor(mSelectedItem.toBlocking().first(), false);

        final BaseAppActivity baseAppActivity = getBaseActivity();
        // Only navigation-drawer activities have their drawer disabled. onPause re-enables it
        // under the same check.
        if(baseAppActivity instanceof BaseNavigationDrawerActivity) {
            ((BaseNavigationDrawerActivity) baseAppActivity).disableAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().getSupportActionBar().show();

        final BaseAppActivity baseAppActivity = getBaseActivity();
        if(baseAppActivity instanceof BaseNavigationDrawerActivity) {
            ((BaseNavigationDrawerActivity) baseAppActivity).enableAll();
        }
    }

    final void toggleControls() {
        // Only an alpha of exactly 1 counts as shown. Any other value, including a mid-fade one
        // such as 0.4, counts as hidden, so a tap during a fade-out turns it back into a fade-in.
        final boolean shown = mControlsViewGroup.getAlpha() == 1.0f;
        // Made visible before animating, so a fade-in from the GONE state is actually seen.
        mControlsViewGroup.setVisibility(View.VISIBLE);
        final float finalAlpha = shown ? 0.f : 1.0f;
        final boolean wasVisible = shown;
        mControlsViewGroup.animate()
                .alpha(shown ? 0.f : 1.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins the final alpha and sets the group GONE after a fade-out, so hidden
                        // controls no longer take touches.
                        mControlsViewGroup.setAlpha(finalAlpha);
                        mControlsViewGroup.setVisibility(wasVisible ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps two pages on each side alive, so up to five page subscriptions can be active at
        // once.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // Makes the links in the marked-up message text clickable.
        mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change flows into the overlay subscription, the saved-state index and
                // the resume refetch.
                mSelectedItem.onNext(position);
            }
        });

        // Set after the adapter, so the restored or requested page shows first instead of page 0.
        mViewPager.setCurrentItem(mSelectedItem.toBlocking().first());

        // Waits for the first fetched owner id, then follows that attendee's updates to fill the
        // badge. On error it falls back to the owner embedded in the currently selected post's
        // details and takes a single value.
        unsubscribeOnDestroyView(
                attendeeId
                        .flatMap(mReactiveDataFacade::getAttendeeUpdates)
                        .onErrorResumeNext(t -> {
                            Timber.e(t, "failed to update attendees, fallback to owner details from first item");
                            return mSelectedItem
                                    .flatMap(mDetailsObservables::get)
                                    .map(d -> d.owner)
                                    .first();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                resp -> {
                                    Attendee attendee = resp;
                                    Attributes attr = attendee.badge.attrs;

                                    mBadgeNameTextView.setTextColor(Color.WHITE);
                                    mBadgeCompanyTextView.setTextColor(Color.WHITE);
                                    mBadgePositionTextView.setTextColor(Color.WHITE);
                                    // Name, company and position come from the attendee's badge
                                    // attributes, and the icon goes to the avatar with the white
                                    // background resource set first.
                                    Utils.setValueOrHide(attr.name, mBadgeNameTextView);
                                    Utils.setValueOrHide(attr.company, mBadgeCompanyTextView);
                                    Utils.setValueOrHide(attr.position, mBadgePositionTextView);

                                    mBadgeAvatarImageView.setBackgroundResource(R.drawable.bg_photo_image_view_white);
                                    Utils.loadAvatarOrDefault(getActivity(), attr.icon, mBadgeAvatarImageView);
                                },
                                t -> Timber.e("can not show profile attrs")
                        )
        );

        // The badge has no click listener from this code until attendeeId completes. After that, a
        // click opens the activity screen for that same attendee.
        unsubscribeOnDestroyView(
                attendeeId
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> {
                            badgeLayout.setOnClickListener(v ->
                                    getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(id)));
                        })
        );

        // switchMap drops the previous page's subject whenever the selection changes, so only the
        // current post's updates redraw the overlay. Because the subject replays, a swipe to an
        // already-fetched post updates the overlay at once.
        unsubscribeOnDestroyView(
            mSelectedItem
                    .switchMap(mDetailsObservables::get)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resp -> {
                                final TimelineDetails currentDetails = resp;
                                // photoPostIds keeps the pager order, which is not sorted
                                final int position  = Arrays.asList(photoPostIds).indexOf(currentDetails.id);

                                String textStr = currentDetails.attrs.get("title");
                                List<Attachment> attachments = currentDetails.attachments;

                                // A local edit that has not failed replaces the server's title and
                                // attachments. A null result means there is no local edit, and the
                                // server values stay.
                                final ContentEditAction contentEditAction = mLocalTimelineManager
                                        .getContentEdit(currentDetails.id);
                                if (contentEditAction != null && contentEditAction.status != SendingStatus.FAILED) {
                                    textStr = contentEditAction.text;
                                    attachments = contentEditAction.attachments;
                                }

                                final CharSequence cs = MentionsHelper.markMentions(textStr, attachments, getBaseActivity());
                                mMessageTextView.setText(cs);

                                final Resources r = getResources();

                                @DrawableRes final int likeDrawableRes = (currentDetails.isLiked) ? R.drawable.ic_timeline_icon_like_active : R.drawable.ic_timeline_icon_like_normal;
                                @DrawableRes final int replyDrawableRes = (currentDetails.isReplied) ? R.drawable.ic_timeline_icon_comment_active : R.drawable.ic_timeline_icon_comment_normal;

                                likeButton.setCompoundDrawablesWithIntrinsicBounds(likeDrawableRes, 0, 0, 0);
                                replyButton.setCompoundDrawablesWithIntrinsicBounds(replyDrawableRes, 0, 0, 0);

                                // Only likes that are not hidden count. For example, three likes
                                // with one hidden show a count of 2, and only those two owner ids
                                // go to LikesListFragment.
                                final ArrayList<String> likedIds = new ArrayList<>(currentDetails.likes.size());
                                for(TimelineDetails.Like like : currentDetails.likes) {
                                    if (!like.hidden.status) likedIds.add(like.ownerId);
                                }

                                likeButton.setText(r.getQuantityString(R.plurals.likes, likedIds.size(), likedIds.size()));

                                // Blocking is immediate here, because counting over a list
                                // completes synchronously.
                                final int commentsCount = Observable.from(currentDetails.replies)
                                        .filter((reply) -> !reply.hidden.status)
                                        .count()
                                        .toBlocking().single();

                                replyButton.setText(r.getQuantityString(R.plurals.comments, commentsCount, commentsCount));

                                // The listeners are replaced on every emission, so each one always
                                // acts on the details shown at that moment.
                                likeButton.setOnClickListener(v -> {
                                    getBaseActivity().switchContent(LikesListFragment.newInstance(currentDetails.id, true, likedIds));
                                });

                                replyButton.setOnClickListener(v ->
                                        getBaseActivity().switchContent(PostDetailsFragment.newInstance(currentDetails.id, true)));

                                mMore.setOnClickListener(v -> {
                                    mFlowUtils.loginedAction(() -> {
                                        final PopupMenu popupMenu = new PopupMenu(view.getContext(), mMore);

                                        // Only the post's owner gets hide or unhide. Anyone else,
                                        // including a viewer whose own id is still unknown, gets
                                        // "mark as inappropriate".
                                        if (currentDetails.owner.id.equals(mMyAttendeeId)) {
                                            // hide / unhide post
                                            if (currentDetails.hidden.status && currentDetails.hidden.by.equals("owner")) {
                                                final MenuItem unhide = popupMenu.getMenu().add(R.string.unhide);
                                                unhide.setOnMenuItemClickListener(menuItem -> {
                                                    // On success the page at position is refetched. The
                                                    // new details flow through its subject, which
                                                    // redraws the overlay and reloads the image.
                                                    mSocialProvider.contentUnhide(currentDetails.id)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(
                                                                    action -> requestUpdateFor(position, false),
                                                                    error -> {
                                                                        Timber.e(error, "unable to unhide content");
                                                                        Utils.showAlert(getActivity(), getString(R.string.can_not_unhide));
                                                                    }
                                                            );
                                                    return true;
                                                });
                                            } else {
                                                final MenuItem hide = popupMenu.getMenu().add(R.string.hide);
                                                hide.setOnMenuItemClickListener(menuItem -> {
                                                    // Hiding first shows an alert to confirm the post is
                                                    // hidden, then refetches like the other actions.
                                                    // Failures only log and alert.
                                                    mSocialProvider.contentHide(currentDetails.id)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(action -> {
                                                                        Utils.showAlert(getActivity(), getString(R.string.content_hidden), getString(R.string.this_content_is_hidden_message));
                                                                        requestUpdateFor(position, false);
                                                                    },
                                                                    error -> {
                                                                        Timber.e(error, "unable to hide content");
                                                                        Utils.showAlert(getActivity(), getString(R.string.can_not_hide));
                                                                    }
                                                            );
                                                    return true;
                                                });
                                            }

                                        } else {
                                            // mark as inappropriate
                                            final MenuItem mark = popupMenu.getMenu().add(R.string.mark_as_inappropriate);
                                            mark.setOnMenuItemClickListener(menuItem -> {
                                                // Same refetch-on-success and alert-on-error pattern
                                                // as hide and unhide, using the generic error text.
                                                mSocialProvider.contentMarkInappropriate(currentDetails.id)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(
                                                                action -> requestUpdateFor(position, false),
                                                                error -> {
                                                                    Timber.e(error, "unable to mark as inaproppriate");
                                                                    Utils.showAlert(getActivity(), getString(R.string.error));
                                                                }
                                                        );
                                                return true;
                                            });
                                        }

                                        popupMenu.show();
                                    }, getBaseActivity());
                                });
                            }
                    )
        );
    }

    /**
     * Fetches one post by its pager index and feeds the result into that page's subject. position
     * must lie within photoPostIds. The subscription lasts until onDestroy, not onDestroyView, so
     * a result that arrives while no view exists is still kept by the subject for the next view.
     */
    private void requestUpdateFor(final int position, final boolean report) {
        final String id = photoPostIds[position];

        unsubscribeOnDestroy(
                mSocialProvider.fetchTimelinePhotoThread(id)
                        .doOnError((e) -> Timber.e(e, "Failed to fetch photo details"))
                        .subscribe((details) -> {
                            // Only the first successful fetch sets the owner id. Once the subject
                            // completes, these calls change nothing.
                            attendeeId.onNext(details.owner.id);
                            attendeeId.onCompleted();

                            if (report) mKeenHelper.reportViewContentScreenOf(details.owner.id, id);
                            // Emitted after the owner id and the report. Pages and the overlay
                            // move to the main thread themselves through observeOn.
                            mDetailsObservables.get(position).onNext(details);
                        }, (e) -> {
                            // Already logged above; the next resume fetches the current post again.
                        })
        );
    }

    @Override
    public BaseAppActivity getBaseActivity() {
        return super.getBaseActivity();
    }
}
