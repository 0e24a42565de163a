/*
 * Binds DisplayPhotoFragment. The photo image view goes into its field, and the use and retake
 * buttons get debouncing listeners that call onUsePhotoClick and onRetakeClick.
 * DisplayPhotoFragment calls ButterKnife.inject from onCreateView and ButterKnife.reset from
 * onDestroyView. reset clears only the image field, since the buttons are never stored.
 */
package com.brivivel.android.app.fragments.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * Binds the photo and wires the use and retake buttons.
 */
public class DisplayPhotoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DisplayPhotoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mPhotoImageView'");
    target.mPhotoImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.use_photo_button, "method 'onUsePhotoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUsePhotoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.retake_button, "method 'onRetakeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRetakeClick();
        }
      });
  }

  public static void reset(DisplayPhotoFragment target) {
    target.mPhotoImageView = null;
  }
}
