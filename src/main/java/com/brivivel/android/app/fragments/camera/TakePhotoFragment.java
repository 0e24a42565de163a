/*
 * Shows a live camera preview on a SurfaceView, takes a JPEG, saves it to a temp file and replaces
 * itself with DisplayPhotoFragment. The camera is opened in onResume, after a runtime permission
 * check on API 23 and up, and released in onPause. The preview starts when the camera is open and
 * the surface exists, from openCamera or surfaceCreated, whichever runs second, as tracked by
 * mCamera and mSurfaceReady. Flash mode and grid visibility are read from and written to
 * PhotoActivity's shared preferences, and switching cameras replaces the fragment with a new one
 * for the other facing.
 */
package com.brivivel.android.app.fragments.camera;

import android.Manifest;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.activities.PhotoActivity.FlashMode;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.CameraGridView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Camera screen of PhotoActivity: a preview with an optional grid, flash and camera switches kept
 * in PhotoActivity's preferences, and a shutter that hands the photo to DisplayPhotoFragment.
 */
public class TakePhotoFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Argument read in onViewCreated to choose the camera facing.
     */
    private static final String PARAM_USE_FRONT_FACING_CAMERA = "TakePhotoFragment.PARAM_USE_FRONT_FACING_CAMERA";
    /**
     * Passed to requestPermissions; onRequestPermissionsResult reads only grantResults, not this
     * code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    @InjectView(R.id.camera_preview)
    SurfaceView mPreview;
    @InjectView(R.id.camera_grid)
    CameraGridView mGridView;
    @InjectView(R.id.flash_button)
    Button mFlashButton;
    @InjectView(R.id.switch_camera_button)
    View mSwitchCameraButton;
    @InjectView(R.id.take_photo_button)
    View mTakePhotoButton;

    /**
     * Null before opening and after onPause; the click handlers and surface callbacks check it
     * before use.
     */
    private Camera mCamera;
    /**
     * Index for Camera.open; it stays 0 when no camera has the wanted facing.
     */
    private int mCameraId;
    private boolean mFrontFacing;
    /**
     * Set by the surface callbacks so openCamera knows whether to start the preview now or leave
     * it to surfaceCreated.
     */
    private boolean mSurfaceReady;
    private FlashMode mFlashMode;
    /**
     * Unsubscribed in onDestroyView so a save that finishes later does not deliver its file to
     * this fragment.
     */
    private Subscription mSaveSubscription;

    /**
     * The facing goes in the arguments, which the framework keeps when it recreates the fragment.
     */
    public static TakePhotoFragment newInstance(boolean useFrontFacingCamera) {
        TakePhotoFragment fragment = new TakePhotoFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_USE_FRONT_FACING_CAMERA, useFrontFacingCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_photo, container, false);
        // Must run before onViewCreated, which uses mGridView, mSwitchCameraButton and mPreview.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = getPrefs();
        // Defaults to AUTO when no mode is stored; valueOf throws if the stored string is not a
        // FlashMode name.
        mFlashMode = FlashMode.valueOf(prefs.getString(PhotoActivity.KEY_FLASH_MODE, FlashMode.AUTO.name()));
        mGridView.setVisibility(prefs.getBoolean(PhotoActivity.KEY_SHOW_HIDE_GRID, false) ? View.VISIBLE : View.GONE);

        // The asked facing when there is such a camera, else camera 0.
        mFrontFacing = getArguments().getBoolean(PARAM_USE_FRONT_FACING_CAMERA);
        int wanted = mFrontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: back camera at index 0 and front at 1 with front wanted gives mCameraId 1; if
        // no camera matches, the id stays 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                mCameraId = i;
                break;
            }
        }
        mSwitchCameraButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        // The callbacks registered here keep mSurfaceReady in step with the surface.
        mPreview.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From Android 6 the camera needs the user's consent at run time; the result comes before
        // the next onResume, which then opens the camera.
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result arrays are empty when the request is cancelled, which counts as a refusal; on
        // a grant nothing happens here and the next onResume opens the camera.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on pause so other apps can use the camera.
        if (mCamera != null) {
            // mCamera is nulled so the click handlers do nothing until onResume opens the camera
            // again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSaveSubscription != null) {
            mSaveSubscription.unsubscribe();
        }
        ButterKnife.reset(this);
    }

    private void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            // In use by another app, or no camera at all
            Timber.e(e, "can not open camera %d", mCameraId);
            getActivity().finish();
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // getRotation returns 0 to 3 for quarter turns, so 90 times that gives degrees, e.g.
        // ROTATION_90 gives 90.
        int degrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Display and JPEG rotation as in the Camera.setDisplayOrientation and
        // Camera.Parameters.setRotation docs; a front camera is mirrored.
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Back camera example: orientation 90 in portrait (degrees 0) gives (90 - 0 + 360) % 360 =
        // 90; in landscape (degrees 90) it gives 0.
        int back = (info.orientation - degrees + 360) % 360;
        // Front camera example: orientation 270, degrees 0: (270 + 0) % 360 = 270, then (360 -
        // 270) % 360 = 90; the outer % 360 turns 360 into 0 when the sum is 0.
        mCamera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360 : back);

        Camera.Parameters params = mCamera.getParameters();
        params.setRotation(front ? (info.orientation + degrees) % 360 : back);
        // The smallest picture still IMAGE_SIZE on its short side, since the photo is scaled down
        // to that; with none, the camera's default size.
        Camera.Size best = null;
        // Example: if IMAGE_SIZE were 1000 and the sizes were 4000x3000, 1920x1080 and 640x480,
        // the 640x480 size fails the short-side test and 1920x1080 wins on area.
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            if (Math.min(size.width, size.height) >= PhotoActivity.IMAGE_SIZE
                    && (best == null || size.width * size.height < best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) {
            params.setPictureSize(best.width, best.height);
        }
        // When continuous-picture focus is unsupported, the camera keeps its default focus mode.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        setupFlash(params);
        // All changes are applied in this single setParameters call.
        mCamera.setParameters(params);

        if (mSurfaceReady) {
            startPreview();
        }
    }

    /**
     * Maps ON and OFF to the matching Camera constants and any other mode to FLASH_MODE_AUTO, then
     * shows or hides the button and updates its label.
     */
    private void setupFlash(Camera.Parameters params) {
        List<String> flashModes = params.getSupportedFlashModes();
        String flashMode = mFlashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : mFlashMode == FlashMode.OFF ? Camera.Parameters.FLASH_MODE_OFF
                : Camera.Parameters.FLASH_MODE_AUTO;
        // Front cameras mostly have no flash: then there is nothing to switch.
        mFlashButton.setVisibility(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
                ? View.VISIBLE : View.GONE);
        // getSupportedFlashModes returns null when the camera has no flash setting; an unsupported
        // mode leaves the camera's current flash mode.
        if (flashModes != null && flashModes.contains(flashMode)) {
            params.setFlashMode(flashMode);
        }
        // Locale.ENGLISH keeps the lowercased mode name the same on every device locale.
        mFlashButton.setText(getString(R.string.flash_mode, mFlashMode.name().toLowerCase(Locale.ENGLISH)));
    }

    /**
     * Called from openCamera, surfaceCreated and after a failed save; the shutter is enabled only
     * once the preview runs, so after an IOException it stays disabled.
     */
    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            mTakePhotoButton.setEnabled(true);
        } catch (IOException e) {
            Timber.e(e, "can not start camera preview");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // Only the preview stops, since its surface is gone; the camera stays open until
            // onPause.
            mCamera.stopPreview();
        }
    }

    @OnClick(R.id.take_photo_button)
    void onTakePhotoClick() {
        // A tap can arrive after onPause has released the camera.
        if (mCamera == null) {
            return;
        }
        // Disabled until the preview runs again, since a second takePicture before it throws.
        mTakePhotoButton.setEnabled(false);
        // Only the JPEG callback is given. takePicture stops the preview, so success moves to
        // DisplayPhotoFragment on the back stack, and failure restarts the preview, which enables
        // the shutter again. Both results come back on the main thread.
        mCamera.takePicture(null, null, (data, camera) ->
                mSaveSubscription = RxUtils.saveTempFile(data, getActivity())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file -> getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, DisplayPhotoFragment.newInstance(Uri.fromFile(file), false))
                                        .addToBackStack(null)
                                        .commit(),
                                ex -> {
                                    Timber.e(ex, "can not save photo");
                                    startPreview();
                                }));
    }

    @OnClick(R.id.flash_button)
    void onFlashClick() {
        FlashMode[] modes = FlashMode.values();
        // Cycles through FlashMode in declaration order and wraps: with three modes, ordinal 2
        // becomes (2 + 1) % 3 = 0.
        mFlashMode = modes[(mFlashMode.ordinal() + 1) % modes.length];
        getPrefs().edit().putString(PhotoActivity.KEY_FLASH_MODE, mFlashMode.name()).apply();
        // The preference is saved even with no open camera; openCamera applies it through
        // setupFlash next time.
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            setupFlash(params);
            mCamera.setParameters(params);
        }
    }

    @OnClick(R.id.switch_camera_button)
    void onSwitchCameraClick() {
        // The flipped facing is stored for the next start and passed to the new fragment; without
        // addToBackStack, Back does not return to the old camera.
        getPrefs().edit().putBoolean(PhotoActivity.KEY_USE_FRONT_FACING_CAMERA, !mFrontFacing).apply();
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, newInstance(!mFrontFacing))
                .commit();
    }

    @OnClick(R.id.grid_button)
    void onGridClick() {
        // The grid is toggled from its current visibility and the state is stored, so
        // onViewCreated restores it.
        boolean show = mGridView.getVisibility() != View.VISIBLE;
        mGridView.setVisibility(show ? View.VISIBLE : View.GONE);
        getPrefs().edit().putBoolean(PhotoActivity.KEY_SHOW_HIDE_GRID, show).apply();
    }

    private SharedPreferences getPrefs() {
        // The fragment works only inside PhotoActivity; any other host makes this cast throw
        // ClassCastException.
        return ((PhotoActivity) getActivity()).getSharedPreferences();
    }
}
