/*
 * Decodes a photo URI into an upright, scaled bitmap off the main thread, shows it, and on use
 * writes it to a temporary file whose path becomes the activity's result. onViewCreated starts the
 * load and keeps its result in mBitmap. onUsePhotoClick does nothing until mBitmap is set, then
 * saves on the io scheduler. Both background jobs go into one CompositeSubscription that
 * onDestroyView unsubscribes, so a result arriving after that is dropped. A load failure shows a
 * toast and backs out through onBackPressed.
 */
package com.brivivel.android.app.fragments.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Shows the taken or picked photo, upright and scaled down to PhotoActivity.IMAGE_SIZE; cropped to
 * its centre square when asked. "Use" saves it and ends PhotoActivity with its path as
 * RESULT_IMAGE_PATH; back goes to the camera, or cancels a picked photo.
 */
public class DisplayPhotoFragment extends Fragment {

    private static final String PARAM_PHOTO_URI = "DisplayPhotoFragment.PARAM_PHOTO_URI";
    private static final String PARAM_CROP = "DisplayPhotoFragment.PARAM_CROP";

    @InjectView(R.id.photo_image_view)
    ImageView mPhotoImageView;

    /**
     * Set only by a successful load; null while decoding or after a failure.
     */
    private Bitmap mBitmap;
    /**
     * Created in onViewCreated, so onUsePhotoClick and onDestroyView rely on onViewCreated having
     * run first.
     */
    private CompositeSubscription mSubscriptions;

    public static DisplayPhotoFragment newInstance(Uri photoUri, boolean crop) {
        DisplayPhotoFragment fragment = new DisplayPhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PHOTO_URI, photoUri);
        args.putBoolean(PARAM_CROP, crop);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_photo, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new one for each view, because a CompositeSubscription that has been unsubscribed also
        // unsubscribes anything added later.
        mSubscriptions = new CompositeSubscription();
        final Uri uri = getArguments().getParcelable(PARAM_PHOTO_URI);
        final boolean crop = getArguments().getBoolean(PARAM_CROP);

        // Decoding a camera photo takes a while, so it is done off the main thread.
        mSubscriptions.add(RxUtils.async(() -> loadBitmap(uri, crop), Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    mBitmap = bitmap;
                    mPhotoImageView.setImageBitmap(bitmap);
                }, ex -> {
                    Timber.e(ex, "can not load photo %s", uri);
                    Toast.makeText(getActivity(), R.string.sorry_image_loadin_error, Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any load or save still running, so no callback touches the views after
        // ButterKnife.reset.
        mSubscriptions.unsubscribe();
        ButterKnife.reset(this);
    }

    @OnClick(R.id.use_photo_button)
    void onUsePhotoClick() {
        // Nothing to use before the photo is shown.
        if (mBitmap == null) {
            return;
        }
        // Captured in a final local for the background lambda.
        final Bitmap bitmap = mBitmap;
        mSubscriptions.add(RxUtils.async(() -> {
            File file = Utils.cretateTmpFile(getActivity());
            try {
                Utils.saveBitmapToFile(file.getPath(), bitmap);
            } catch (IOException e) {
                // Wrapped so the failure reaches the error handler below, which shows a toast and
                // keeps this screen open.
                throw new RuntimeException(e);
            }
            return file.getPath();
        }, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(PhotoActivity.RESULT_IMAGE_PATH, path));
                    getActivity().finish();
                }, ex -> {
                    Timber.e(ex, "can not save photo");
                    Toast.makeText(getActivity(), R.string.sorry_image_processing_error, Toast.LENGTH_LONG).show();
                }));
    }

    @OnClick(R.id.retake_button)
    void onRetakeClick() {
        getActivity().onBackPressed();
    }

    private Bitmap loadBitmap(Uri uri, boolean crop) {
        try {
            // A power of two that keeps the decoded photo at least IMAGE_SIZE, to save memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without decoding pixels; the returned
            // bitmap is null.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // Halves while the next halving still stays at or above IMAGE_SIZE. With IMAGE_SIZE
            // 1000 and a 4000x3000 photo: 4000/2 = 2000 gives 2, 4000/4 = 1000 gives 4, and 4000/8
            // = 500 stops. The decode is then 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= PhotoActivity.IMAGE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Second pass decodes the pixels at that sample size; decode opens a new stream each
            // time.
            Bitmap bitmap = decode(uri, options);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Target edge: the shorter side for a square crop, the longer side otherwise, so the
            // scale below brings that edge to IMAGE_SIZE.
            int size = crop ? Math.min(width, height) : Math.max(width, height);
            Matrix matrix = new Matrix();
            // Rotation goes into the same matrix as the scale, so createBitmap turns and shrinks
            // in one step.
            matrix.postRotate(readRotation(uri));
            // Only shrinks, never enlarges. With IMAGE_SIZE 1000, a size of 1000 gets no scale,
            // while 1600 is scaled by 0.625.
            if (size > PhotoActivity.IMAGE_SIZE) {
                float scale = (float) PhotoActivity.IMAGE_SIZE / size;
                matrix.postScale(scale, scale);
            }
            // The crop square is centred: for 1000x750 the square is 750, starting at x 125, y 0.
            // createBitmap applies the matrix to that region with filtering.
            return crop
                    ? Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size, matrix, true)
                    : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream is = getActivity().getContentResolver().openInputStream(uri);
        // In the bounds-only pass decodeStream returns null and only fills the options.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }

    // Camera photos are often stored sideways with their turn in the EXIF data.
    private int readRotation(Uri uri) throws IOException {
        ExifInterface exif;
        // A file URI is read by path on any API level. Other URIs need the stream constructor of
        // API 24, so below that the photo is taken as unrotated.
        if ("file".equals(uri.getScheme())) {
            exif = new ExifInterface(uri.getPath());
        } else if (Build.VERSION.SDK_INT >= 24) {
            InputStream is = getActivity().getContentResolver().openInputStream(uri);
            try {
                exif = new ExifInterface(is);
            } finally {
                is.close();
            }
        } else {
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations map to degrees; mirrored or unknown orientations give 0.
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270
                : 0;
    }
}
