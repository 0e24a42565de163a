/*
 * Supplies the pages of a ViewPager that shows a list of images, one photo layout per page, and
 * recycles those layouts through a small pool. setImages swaps in the list and tells the pager to
 * rebuild. instantiateItem takes a layout from the pool or inflates a new one, starts an
 * asynchronous Picasso load with a spinner that shows until the load succeeds or fails, and adds a
 * click handler that reports the page position. destroyItem detaches the layout and returns it to
 * the pool for the next instantiateItem.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.config.Image;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdsGalleryPagerAdapter extends PagerAdapter {
    private List<Image> images;
    /**
     * Holds up to 10 detached page layouts released by destroyItem, so instantiateItem can reuse
     * them instead of inflating new ones.
     */
    private Pools.Pool<RelativeLayout> pool = new Pools.SimplePool<>(10);

    /**
     * Read when a page is created: pages created while this is null get no click handler.
     */
    private AdsClickListener adsClickListener = null;

    public void setAdsClickListener(AdsClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = images != null
                    ? images.indexOf(object)
                    : POSITION_NONE;
        // indexOf gives -1 when the object is not in the list; that is mapped to POSITION_NONE so
        // the pager treats the page as gone.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        RelativeLayout layout = pool.acquire();

        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(collection.getContext());
            // Inflated without a parent; the layout is attached to the container further down with
            // addView.
            layout = (RelativeLayout) inflater.inflate(R.layout.timeline_photo_item, null);
        }

        final View progressBar = layout.findViewById(R.id.progress);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.image_view);

        View hiddenLayout = layout.findViewById(R.id.hidden_layout);

        final Image image = images.get(position);
        final String imageUrl = image.getURL();
        // Shown again on every bind, because a pooled layout may still have the spinner set to
        // GONE from its previous image.
        progressBar.setVisibility(View.VISIBLE);
        // fit() sizes the request to the image view's measured bounds and centerCrop fills them;
        // on failure the error drawable is shown, and both callbacks hide the spinner.
        Picasso.with(collection.getContext())
                .load(imageUrl)
                .noFade()
                .fit()
                .error(R.drawable.timeline_photo_error)
                .centerCrop()
                .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                );

        hiddenLayout.setVisibility(View.GONE);

        if (adsClickListener != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so replacing the listener also
                    // affects pages that already exist.
                    adsClickListener.onAdClicked(position);
                }
            });
        }

        // Index 0 inserts the page at the front of the container's child list.
        collection.addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        // The released layout keeps its old image and spinner state until instantiateItem rebinds
        // it.
        pool.release((RelativeLayout) v);
    }

    @Override
    public int getCount() {
        // Zero pages until setImages supplies a list.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key and its view are the same layout object returned by instantiateItem.
        return arg0.equals(arg1);
    }

    public void setImages(List<Image> images) {
        this.images = images;
        // Makes the pager query getCount and getItemPosition again for the new list.
        notifyDataSetChanged();
    }

    /**
     * Receives the index in the image list of the page that was tapped.
     */
    public interface AdsClickListener {
        void onAdClicked(int pos);
    }
}
