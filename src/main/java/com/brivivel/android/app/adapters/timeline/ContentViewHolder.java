/*
 * Fills one timeline post row with the owner's badge, relative time, like and reply state and
 * counters, and wires its buttons. Concrete subclasses supply the item id used for hide, unhide
 * and flagging, plus the edit screen. bindView stores the bound item in the post field, fills the
 * views, and attaches listeners only when the post has an id. Like toggles the post through the
 * adapter's social provider, flips the local isLiked flag on success and asks the adapter to
 * redraw. Reply, badge and the more-menu entries open fragments through the base activity or call
 * the provider, and each of these first checks the network.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.utils.Utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Base holder for content rows; subclasses must implement buildEditFragment and getCurrentItemId,
 * and the reply handler treats a PhotosViewHolder instance as an image post.
 */
public abstract class ContentViewHolder extends TimelineViewHolder {


    /**
     * Both counters are shown only for counts above zero, otherwise they are set to GONE.
     */
    @InjectView(R.id.comments_count_text_view) TextView commentsCountTextView;
    @InjectView(R.id.likes_count_text_view) TextView likesCountTextView;


    @InjectView(R.id.badge_icon) ImageView badgeIcon;
    @InjectView(R.id.badge_name) TextView badgeName;
    @InjectView(R.id.time_text_view) TextView time;
    @InjectView(R.id.badge_position) TextView badgePosition;
    @InjectView(R.id.badge_company) TextView badgeCompany;

    /**
     * Each of these swaps between an active and a normal drawable, driven by isLiked and
     * isReplied.
     */
    @InjectView(R.id.liked_image_view) ImageView liked;
    @InjectView(R.id.replied_image_view) ImageView replied;

    /**
     * These buttons get listeners only when the bound post has a non-null id.
     */
    @InjectView(R.id.likeButton) View likeButton;
    @InjectView(R.id.replyButton) View replyButton;
    @InjectView(R.id.moreButton) View moreButton;
    @InjectView(R.id.badge_layout) View badgeLayout;

    /**
     * Set again on every bind; the like and reply handlers read it at click time, so on a recycled
     * holder they act on the post bound most recently.
     */
    private AbstractTimeLineContentItem post;

    public ContentViewHolder(BaseSocialContentAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindView(TimeLineItem timeLineItem, final Context context) {
        // The cast assumes every item bound here is an AbstractTimeLineContentItem; any other
        // TimeLineItem throws ClassCastException.
        post = (AbstractTimeLineContentItem) timeLineItem;
        final AbstractTimeLineContentEntry content = post.getContent();

        // Formats the post timestamp, in milliseconds, as a span relative to now.
        time.setText(Utils.getRelativeTimeSpanString(post.getTimeStamp().getTime(), context));

        // Badge icon, name, position and company all come from the owner's badge attrs, so owner,
        // badge and attrs must be non-null.
        final String badgeIconUrl = content.owner.badge.attrs.icon;
        Utils.loadAvatarOrDefault(context, badgeIconUrl, badgeIcon);

        badgeName.setText(content.owner.badge.attrs.name);

        Utils.setValueOrHide(content.owner.badge.attrs.position, badgePosition);
        Utils.setValueOrHide(content.owner.badge.attrs.company, badgeCompany);

        // Icons are chosen on every bind, so a recycled row never keeps the previous post's active
        // state.
        liked.setImageResource(content.isLiked ? R.drawable.ic_timeline_icon_like_active : R.drawable.ic_timeline_icon_like_normal);
        replied.setImageResource(content.isReplied ? R.drawable.ic_timeline_icon_comment_active : R.drawable.ic_timeline_icon_comment_normal);



        // For example, likes = 3 shows "3", while 0 hides the view; the empty-string concatenation
        // turns the int into text.
        if (content.likes > 0) {
            likesCountTextView.setVisibility(View.VISIBLE);
            likesCountTextView.setText("" + content.likes);
        } else {
            likesCountTextView.setVisibility(View.GONE);
        }

        if (content.replies > 0) {
            commentsCountTextView.setVisibility(View.VISIBLE);
            commentsCountTextView.setText("" + content.replies);
        } else {
            commentsCountTextView.setVisibility(View.GONE);
        }

        // A recycled holder keeps listeners from an earlier bind; clearing them keeps these
        // buttons from acting on a post that has no id.
        if (post.id == null) {
            likeButton.setOnClickListener(null);
            replyButton.setOnClickListener(null);
            moreButton.setOnClickListener(null);
        } else {

            likeButton.setClickable(true);
            likeButton.setOnClickListener(v -> {
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showAlert(context, context.getString(R.string.alert), context.getString(R.string.no_internet_connection));
                    return;
                }
                // The callback receives the attendee; like sends that attendee's id, while unlike
                // needs only the post id.
                getBaseSocialContentAdapter().loginedAction((Attendee attendee) -> {

                    // The current state is captured before the request so success stores its
                    // inverse: liked = true calls unlike and then sets isLiked to false.
                    final boolean liked = post.getContent().isLiked;

                    final Observable<String> task = liked
                            ? getBaseSocialContentAdapter().mSocialProvider.unlike(post.id)
                            : getBaseSocialContentAdapter().mSocialProvider.like(post.id, attendee.id);

                    // Results are handled on the main thread because the callback changes model
                    // state and triggers a redraw; counters are not adjusted here, only the flag.
                    task.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res -> {
                                post.getContent().isLiked = !liked;
                                mBaseSocialContentAdapter.requestUpdate();
                            }, err -> Utils.userError(context, err, context.getString(R.string.network_error), "like/dislike error")
                            );
                });

            });

            replyButton.setOnClickListener(v -> {
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showAlert(context, context.getString(R.string.alert), context.getString(R.string.no_internet_connection));
                    return;
                }
                // Tells the details screen whether to treat the post as an image post.
                boolean isImage = this instanceof PhotosViewHolder;
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                        .switchContent(PostDetailsFragment.newInstance(post.id, isImage));
            });

            badgeLayout.setOnClickListener(v -> {
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showAlert(context, context.getString(R.string.alert), context.getString(R.string.no_internet_connection));
                    return;
                }
                // Opens the activity of the post owner, using the owner id of the content read at
                // click time.
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                        .switchContent(AttendeeActivityFragment.newInstance(post.getContent().owner.id));
            });

            moreButton.setOnClickListener(v -> {

                // The popup is built fresh on each tap, so its entries reflect the hidden state as
                // it is at that moment.
                getBaseSocialContentAdapter().loginedAction(() -> {
                        // Wraps the view's context with the popup style so the menu takes that
                        // theme.
                        Context ctx = new ContextThemeWrapper(v.getContext(), R.style.MyPopupMenu);
                        PopupMenu popupMenu = new PopupMenu(ctx, v);

                        // Owners get either Unhide, or Hide and Edit; everyone else gets only Mark
                        // as inappropriate. The equals call needs a non-null owner id.
                        if (content.owner.id.equals(getBaseSocialContentAdapter().getMyId())) {
                            // Only a hide made by the owner offers Unhide; content hidden by
                            // anyone else still shows Hide and Edit to its owner.
                            if (content.hidden.status && content.hidden.by.equals("owner")) {

                                MenuItem item = popupMenu.getMenu().add(context.getString(R.string.unhide));
                                item.setOnMenuItemClickListener(i -> {
                                    if (!Utils.isNetworkAvailable(context)) {
                                        Utils.showAlert(context, context.getString(R.string.alert),
                                                context.getString(R.string.no_internet_connection));
                                        // Returning true marks the click as handled even when
                                        // offline, so the alert is the only response.
                                        return true;
                                    }
                                    // Uses the subclass-supplied id rather than post.id for the
                                    // request.
                                    mBaseSocialContentAdapter.mSocialProvider
                                            .contentUnhide(getCurrentItemId())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(res -> {
                                                                // Local state changes only after the server call
                                                                // succeeds; on failure the row stays as it was and
                                                                // an alert is shown.
                                                                content.hidden.status = false;
                                                                getBaseSocialContentAdapter().requestUpdate();
                                                            }, err -> {
                                                Timber.e(err, "unable to unhide content");
                                                Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                                                        context.getString(R.string.can_not_unhide));
                                            });
                                    return true;
                                });


                            } else {

                                MenuItem item = popupMenu.getMenu().add(context.getString(R.string.hide));
                                item.setOnMenuItemClickListener(i -> {
                                    if (!Utils.isNetworkAvailable(context)) {
                                        Utils.showAlert(context, context.getString(R.string.alert),
                                                context.getString(R.string.no_internet_connection));
                                        return true;
                                    }
                                    mBaseSocialContentAdapter.mSocialProvider
                                            .contentHide(getCurrentItemId())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(res -> {
                                                                // Setting both fields makes the next popup on this
                                                                // row offer Unhide.
                                                                content.hidden.status = true;
                                                                content.hidden.by = "owner";
                                                                Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                                                                        context.getString(R.string.content_hidden),
                                                                        context.getString(R.string.this_content_is_hidden_message));

                                                                getBaseSocialContentAdapter().requestUpdate();
                                                            }, err -> {
                                                Timber.e(err, "unable to hide content");
                                                Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                                                        context.getString(R.string.can_not_hide));
                                            });
                                    return true;
                                });

                                // Reuses the same variable; each MenuItem keeps its own listener,
                                // so the Hide entry is unaffected.
                                item = popupMenu.getMenu().add(context.getString(R.string.edit));
                                item.setOnMenuItemClickListener(i -> {
                                    if (!Utils.isNetworkAvailable(context)) {
                                        Utils.showAlert(context, context.getString(R.string.alert),
                                                context.getString(R.string.no_internet_connection));
                                        return true;
                                    }
                                    // The subclass decides what edit screen to build for its kind
                                    // of post.
                                    EditMessageFragment editMessageFragment = buildEditFragment();
                                    getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                                            .switchContent(editMessageFragment);
                                    return true;
                                });
                            }

                        } else {
                            // Flagging changes no local field; on success the adapter is only
                            // asked to redraw.
                            MenuItem item = popupMenu.getMenu().add(context.getString(R.string.mark_as_inappropriate));
                            item.setOnMenuItemClickListener(i -> {
                                if (!Utils.isNetworkAvailable(context)) {
                                    Utils.showAlert(context, context.getString(R.string.alert),
                                            context.getString(R.string.no_internet_connection));
                                    return true;
                                }
                                mBaseSocialContentAdapter.mSocialProvider
                                        .contentMarkInappropriate(getCurrentItemId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(res -> {
                                                            getBaseSocialContentAdapter().requestUpdate();
                                                        },
                                                err -> {
                                                    Timber.e(err, "unable to mark as inaproppriate");
                                                    Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                                                            context.getString(R.string.error));
                                                }
                                        );
                                return true;
                            });
                        }

                    // Shown only after all entries are added, since items are added to the menu in
                    // order.
                    popupMenu.show();

                });

            });
        }

    }

    /**
     * Called from the Edit menu entry, and only for the owner's content that is not hidden by its
     * owner.
     */
    protected abstract EditMessageFragment buildEditFragment();

    /**
     * Supplies the id sent to hide, unhide and mark-inappropriate requests.
     */
    protected abstract String getCurrentItemId();

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves attaching the row to the caller, while parent still supplies the
        // layout params.
        return inflater.inflate(R.layout.timeline_content, parent, false);
    }
}
