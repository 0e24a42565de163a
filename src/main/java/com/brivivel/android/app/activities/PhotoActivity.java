/*
 * Hosts the camera flow in framework fragments: with PARAM_CROP true it shows DisplayPhotoFragment
 * for the Uri in PARAM_CROP_URI, otherwise TakePhotoFragment using the stored front-camera choice.
 * It keeps the default shared preferences, which its fragments can read through
 * getSharedPreferences.
 */
package com.brivivel.android.app.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.camera.DisplayPhotoFragment;
import com.brivivel.android.app.fragments.camera.TakePhotoFragment;

public class PhotoActivity extends Activity {

    /**
     * Intent extra and result key names, followed by preference key names for camera settings.
     */
    public static final String PARAM_CROP = "PhotoActivity.PARAM_CROP";
    public static final String PARAM_CROP_URI = "PhotoActivity.PARAM_CROP_URI";
    public static final String RESULT_IMAGE_PATH = "PhotoActivity.RESULT_IMAGE_PATH";
    public static final String KEY_FLASH_MODE = "PhotoActivity.KEY_FLASH_MODE";
    public static final String KEY_USE_FRONT_FACING_CAMERA = "PhotoActivity.KEY_USE_FRONT_FACING_CAMERA";
    public static final String KEY_SHOW_HIDE_GRID = "PhotoActivity.KEY_SHOW_HIDE_GRID";

    public static final int IMAGE_SIZE = 1024;

    private SharedPreferences mSharedPreferences;

    public enum FlashMode {ON, OFF, AUTO}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PhotoActivity.this);

        // On recreation the fragment manager restores the fragment already shown, so a new one is
        // created only on first start.
        if (savedInstanceState == null) {
            boolean photoTaken = getIntent().getBooleanExtra(PARAM_CROP, false);
            if (photoTaken) {
                getFragmentManager().beginTransaction().replace(R.id.content_frame,
                        DisplayPhotoFragment.newInstance(getIntent().<Uri>getParcelableExtra(PARAM_CROP_URI), true)).commit();
            } else {
                getFragmentManager().beginTransaction().replace(R.id.content_frame,
                        TakePhotoFragment.newInstance(mSharedPreferences.getBoolean(KEY_USE_FRONT_FACING_CAMERA, false))).commit();
            }
        }
    }

    /**
     * This no-argument overload returns the default preferences cached in onCreate, and null if
     * called before onCreate.
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
