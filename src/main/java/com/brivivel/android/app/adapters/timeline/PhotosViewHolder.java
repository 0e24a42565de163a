/*
 * Shows a timeline group of photos in a horizontal ViewPager, with a caption that follows the
 * photo on screen. inflateView builds the photo layout and creates the pager adapter; bindView
 * relies on it, so inflateView must run before bindView. bindView passes the group's photo list to
 * the adapter and wires page-change events to the PagerContainer and to swipe-to-refresh. It then
 * restores the page last shown for this group from the adapter's custom store. switchPhoto runs on
 * every page change and updates the caption, the base binding and the current photo, and writes
 * the position back to that store. Editing uses the photo on screen, and a click opens the details
 * screen at the current page.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.PagerContainer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.functions.Func0;

public class PhotosViewHolder extends ContentViewHolder {
    @InjectView(R.id.pager_container) PagerContainer mPagerContainer;
    @InjectView(R.id.message) TextView mMessageTextView;
    @InjectView(R.id.pager) ViewPager mViewPager;

    /**
     * Created in inflateView; bindView calls setContent on it, so it must already exist.
     */
    private PhotosPagerAdapter mAdapter;
    private LocalTimelineManager mLocalTimelineManager;
    /**
     * Photo on the page last switched to, set only by switchPhoto. getCurrentItemId and
     * buildEditFragment read it, so they depend on bindView having run.
     */
    private TimeLinePhoto mCurrentPhoto;
    /**
     * Its id is the custom-store key for the remembered page, and the whole group is handed to the
     * details screen.
     */
    private TimeLineDisplayGroup mDisplayGroup;

    public PhotosViewHolder(BaseSocialContentAdapter scaContainer) {
        super(scaContainer);
        mLocalTimelineManager = scaContainer.mLocalTimelineManager;
    }

    @Override
    public void bindView(final TimeLineItem entry, Context context) {
        mDisplayGroup = (TimeLineDisplayGroup) entry;

        @SuppressWarnings("unchecked")
        final List<TimeLinePhoto> content = mDisplayGroup.entry;

        mAdapter.setContent(content);
        // The listener is replaced on every bind, so onPageSelected reads the content list of the
        // group bound now and not of a group this holder showed earlier.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPagerContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mPagerContainer.onPageSelected(position);
                final TimeLinePhoto photoEntry = content.get(position);
                switchPhoto(position, photoEntry);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPagerContainer.onPageScrollStateChanged(state);

                // Swipe-to-refresh is off while the pager is dragging or settling, so a sideways
                // swipe is not taken as a pull-to-refresh; it comes back once the state returns to
                // idle.
                getBaseSocialContentAdapter().getSocialAdapterContainer()
                        .disableSwipeToRefresh(state != ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // With two pages kept on each side, up to five page layouts can be attached at once, well
        // within the adapter's pool of ten.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setPageMargin(10);
        // Lets neighbouring pages draw outside the pager's own bounds.
        mViewPager.setClipChildren(false);

        // restore the page last shown for this group
        int initPosition = 0;
        Object stored = getBaseSocialContentAdapter().getCustomStore().get(mDisplayGroup.id);
        // A stored position is used only if it is an Integer below the current page count.
        // Example: 3 stored for a group that now has 2 photos falls back to page 0.
        if (stored != null && stored instanceof Integer && ((Integer) stored) < mViewPager.getAdapter().getCount()) {
            initPosition = ((Integer) stored);
        }
        mViewPager.setCurrentItem(initPosition);
        // setCurrentItem reports onPageSelected only when the page changes, so the caption is set
        // here directly.
        switchPhoto(initPosition, content.get(initPosition));

        // The caption is hidden only for a single photo with an empty title; a group of several
        // photos keeps it visible even when the title is empty.
        if (mViewPager.getAdapter().getCount() == 1 && TextUtils.isEmpty(
                content.get(initPosition).entry.attrs.title)) {
            mMessageTextView.setVisibility(View.GONE);
        } else {
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    private void switchPhoto(int position, TimeLinePhoto photoEntry) {
        mCurrentPhoto = photoEntry;

        String textStr = photoEntry.entry.attrs.title;
        List<Attachment> attachments = photoEntry.entry.attachments;
        final ContentEditAction contentEditAction =
                mLocalTimelineManager.getContentEdit(photoEntry.id);
        // A pending local edit replaces the server title and attachments, but a failed one does
        // not, so the last text the server confirmed is shown.
        if (null != contentEditAction && contentEditAction.status != SendingStatus.FAILED) {
            textStr = contentEditAction.text;
            attachments = contentEditAction.attachments;
        }

        CharSequence cs = MentionsHelper.markMentions(
                textStr,
                attachments,
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
        );
        mMessageTextView.setText(cs);
        // Base content binding is done per photo, so the shared parts of the item reflect the
        // photo on screen rather than the group.
        super.bindView(photoEntry, getBaseSocialContentAdapter().getContext());

        // Stored on every switch so that the next bind of this group restores the same page.
        getBaseSocialContentAdapter().getCustomStore().put(mDisplayGroup.id, position);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = super.inflateView(inflater, container);

        // The photo layout goes inside the base layout's content frame, and the adapter is
        // attached once here and refilled on each bind.
        ViewGroup groupFrame = (ViewGroup) root.findViewById(R.id.content_frame);
        inflater.inflate(R.layout.timeline_photos, groupFrame, true);

        ViewPager pager = (ViewPager) groupFrame.findViewById(R.id.pager);
        mAdapter = new PhotosPagerAdapter();
        pager.setAdapter(mAdapter);

        return root;
    }

    @Override
    protected String getCurrentItemId() {
        return mCurrentPhoto.id;
    }

    @Override
    protected EditMessageFragment buildEditFragment() {
        String rev = mCurrentPhoto.entry.rev;
        String text = mCurrentPhoto.entry.attrs.title;
        List<Attachment> attachments = mCurrentPhoto.entry.attachments;

        final ContentEditAction contentEdit =
                mLocalTimelineManager.getContentEdit(mCurrentPhoto.id);
        // Unlike switchPhoto, any local edit is used here, including a failed one, so the editor
        // reopens with the last attempted text and revision.
        if (null != contentEdit) {
            rev = contentEdit.rev;
            text = contentEdit.text;
            attachments = contentEdit.attachments;
        }

        return EditMessageFragment.newInstance(
                Uri.parse(mCurrentPhoto.entry.attrs.url),
                mCurrentPhoto.id,
                rev,
                text,
                attachments
        );
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_photo;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isNetworkAvailable(v.getContext())) {
            Utils.showAlert(v.getContext(),
                    v.getContext().getString(R.string.alert),
                    v.getContext().getString(R.string.no_internet_connection));
        } else {
            // Opens the details screen at the page now on screen.
            getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(
                    PhotoDetailsFragment.newInstance(mDisplayGroup, mViewPager.getCurrentItem()));
        }
    }

    /**
     * Supplies one RelativeLayout per photo and reuses the layouts of destroyed pages through a
     * pool.
     */
    class PhotosPagerAdapter extends PagerAdapter {
        private List<TimeLinePhoto> content;
        /**
         * Holds at most ten released page layouts for instantiateItem to reuse.
         */
        private Pools.Pool<RelativeLayout> pool = new Pools.SimplePool<RelativeLayout>(10);

        @Override
        public int getItemPosition(Object object) {
            // Gives the object's index in the content list. An object not in the list, or any
            // object while no list is set, gives POSITION_NONE, and the pager then drops that
            // page.
            int i = (content != null ? content.indexOf(object) : POSITION_NONE);
            return (i == -1 ? POSITION_NONE : i);
        }

        @Override
        public Object instantiateItem(final ViewGroup collection, final int position) {
            // A pooled layout is reused when one is available; otherwise a new one is inflated.
            RelativeLayout layout = pool.acquire();

            if (layout == null) {
                layout = (RelativeLayout) LayoutInflater.from(collection.getContext())
                        .inflate(R.layout.timeline_photo_item, null);
            }

            final View progressBar = layout.findViewById(R.id.progress);
            final ImageView imageView = (ImageView) layout.findViewById(R.id.image_view);
            final View hiddenView = layout.findViewById(R.id.hidden_layout);

            final TimeLinePhoto photoEntry = content.get(position);
            // Reset on each use because a pooled layout may still show the spinner state of its
            // last photo. The Picasso callback hides it.
            progressBar.setVisibility(View.VISIBLE);

            // photos not yet uploaded are shown from their local uri
            final Uri imageUri;
            // The remote URL is preferred. Photos without one load from their local image Uri.
            if (photoEntry.entry.attrs.url != null) {
                imageUri = Uri.parse(photoEntry.entry.attrs.url);
            } else {
                imageUri = photoEntry.entry.attrs.localImageUri;
            }

            Picasso.with(collection.getContext())
                    .load(imageUri)
                    .noFade()
                    .fit()
                    .centerCrop()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On a failed load, an error drawable replaces the image so the page
                            // is not left blank.
                            imageView.setImageResource(R.drawable.timeline_photo_error);
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            // The hidden overlay shows when the entry's hidden status is true; false is the
            // fallback value given to Utils.nullSafe.
            boolean hidden = Utils.nullSafe(new Func0<Boolean>() {
                public Boolean call() {
                    return photoEntry.entry.hidden.status;
                }
            }, false);

            hiddenView.setVisibility(hidden ? View.VISIBLE : View.GONE);

            // The returned layout is also the page key, as isViewFromObject compares views with it
            // directly.
            collection.addView(layout, 0);

            // Each page opens the details screen at its own position, captured when the page was
            // created.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.isNetworkAvailable(view.getContext())) {
                        Utils.showAlert(view.getContext(),
                                view.getContext().getString(R.string.alert),
                                view.getContext().getString(R.string.no_internet_connection));
                    } else {
                        getBaseSocialContentAdapter().getSocialAdapterContainer()
                                .getBaseActivity().switchContent(
                                PhotoDetailsFragment.newInstance(mDisplayGroup, position));
                    }
                }
            });

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);

            // The layout goes back to the pool for the next instantiateItem. Once the pool already
            // holds ten, it is not kept.
            pool.release((RelativeLayout) view);
        }

        @Override
        public int getCount() {
            return content == null ? 0 : content.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        /**
         * Replaces the list and notifies the pager so that getCount and the page set follow the
         * new group.
         */
        public void setContent(List<TimeLinePhoto> content) {
            this.content = content;
            notifyDataSetChanged();
        }
    }
}
