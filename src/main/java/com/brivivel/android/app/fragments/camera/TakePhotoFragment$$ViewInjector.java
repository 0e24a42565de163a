/*
 * Copies the camera layout's views into TakePhotoFragment's fields and forwards their clicks to
 * its handlers; reset clears those fields again. TakePhotoFragment runs inject through ButterKnife
 * right after inflating its layout and reset in onDestroyView, so the fragment keeps no views of a
 * destroyed layout.
 */
package com.brivivel.android.app.fragments.camera;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.CameraGridView;

/**
 * Binds the camera screen and wires its shutter, flash, camera and grid buttons.
 */
public class TakePhotoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TakePhotoFragment target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description when the id is absent, so
    // a layout missing any of these ids breaks at inflation rather than on first use.
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'mPreview'");
    target.mPreview = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.camera_grid, "field 'mGridView'");
    target.mGridView = (CameraGridView) view;
    view = finder.findRequiredView(source, R.id.flash_button, "field 'mFlashButton' and method 'onFlashClick'");
    target.mFlashButton = (Button) view;
    // The listener captures the final target, so every tap reaches the same fragment;
    // ButterKnife's DebouncingOnClickListener drops further taps that arrive before the main
    // thread's next pass.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFlashClick();
        }
      });
    view = finder.findRequiredView(source, R.id.switch_camera_button, "field 'mSwitchCameraButton' and method 'onSwitchCameraClick'");
    // The switch and shutter buttons are typed as plain View in the fragment, so no cast is
    // needed.
    target.mSwitchCameraButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSwitchCameraClick();
        }
      });
    view = finder.findRequiredView(source, R.id.take_photo_button, "field 'mTakePhotoButton' and method 'onTakePhotoClick'");
    target.mTakePhotoButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTakePhotoClick();
        }
      });
    // The grid button has no field, only a click handler, because onGridClick works on mGridView.
    view = finder.findRequiredView(source, R.id.grid_button, "method 'onGridClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGridClick();
        }
      });
  }

  /**
   * Only the five fields are cleared; the click listeners set in inject are not removed here.
   */
  public static void reset(TakePhotoFragment target) {
    target.mPreview = null;
    target.mGridView = null;
    target.mFlashButton = null;
    target.mSwitchCameraButton = null;
    target.mTakePhotoButton = null;
  }
}
