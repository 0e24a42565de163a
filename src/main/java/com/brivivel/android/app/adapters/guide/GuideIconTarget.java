package com.brivivel.android.app.adapters.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target for guide logos and photos: the placeholder, a feature icon, is shown whole and
 * centred, while a loaded picture fills the view.
 */
public class GuideIconTarget implements Target {

    private final ImageView mImageView;

    public GuideIconTarget(ImageView imageView) {
        mImageView = imageView;
        // Picasso holds targets weakly, so the view keeps this one alive until its load ends.
        imageView.setTag(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Without an error drawable the placeholder stays.
        if (errorDrawable != null) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageView.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageView.setImageDrawable(placeHolderDrawable);
    }

    /**
     * Targets of one view are equal, so a new load into a recycled row cancels the old one, which
     * would otherwise land late in the wrong row.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GuideIconTarget && ((GuideIconTarget) o).mImageView == mImageView;
    }

    @Override
    public int hashCode() {
        return mImageView.hashCode();
    }
}
