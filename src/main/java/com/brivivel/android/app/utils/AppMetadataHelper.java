/*
 * Persists and reads per-app metadata. saveAppMetadata writes an optional icon as a PNG in the
 * external cache directory and downloads the splash image through Picasso on a worker thread while
 * the caller waits. It then turns the settings into JSON and commits everything to a private
 * preferences file named after the app's API key. The instance getters read the name, flags,
 * launcher icon and settings from compiled resources rather than from that preferences file.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.model.AppInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * A helper class which aids in fetching application meta data.
 */
public class AppMetadataHelper {

    private static final String APP_SETTINGS = "app_settings";

    private static final String APP_NAME = "APP_NAME";
    private static final String APP_ICON = "APP_ICON";
    private static final String APP_SPLASH = "APP_SPLASH";
    private static final String IS_SINGLE = "isSingle";
    private static final String IS_SOCIAL = "isSocial";

    private final SharedPreferences prefs;
    private final Context ctx;
    private final String appId;
    private final ObjectMapper mapper;

    @Inject
    public AppMetadataHelper(Context ctx, @AppId String appId) {
        // Opens the same per-app file that saveAppMetadata writes, so appId has to match the
        // apiKey used when saving for both to see the same data.
        this.prefs = getAppSharedPrefs(ctx, appId);

        this.ctx = ctx;

        this.appId = appId;
        this.mapper = JsonUtils.buildObjectMapper();
    }

    private static SharedPreferences getAppSharedPrefs(Context ctx, String appId) {
        // The file name is the id with a studio_ prefix; for an id abc the file is studio_abc,
        // private to this application.
        return ctx.getSharedPreferences(String.format("studio_%s", appId), Context.MODE_PRIVATE);
    }

    public static File getFileForIcon(String appId, Context ctx) {
        // The path depends only on the id, so saving again for the same id overwrites the earlier
        // PNG.
        return new File(ctx.getExternalCacheDir(), "icon_" + appId + ".png");
    }

    public static void saveAppMetadata(final AppInfo appInfo, Bitmap icon, final Context ctx) {
        // Stays null when there is no icon or when writing fails, and that null is what gets
        // stored under APP_ICON.
        String iconPath = null;
        if (icon != null) {
            File file = getFileForIcon(appInfo.apiKey, ctx);
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so Android ignores the quality argument of 80 here.
                icon.compress(Bitmap.CompressFormat.PNG, 80, os);
                os.close();

                iconPath = file.getAbsolutePath();
            } catch (IOException e) {
                Timber.e(e, "Can not write icon file");
            }
        }

        // Prefetch the splash image on a background thread and wait for it to finish
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Picasso's synchronous get() may not run on the main thread, so the fetch runs on its own
        // thread; the latch below still makes the calling thread wait until the download ends.
        new Thread() {
            @Override
            public void run() {
                try {
                    Picasso.with(ctx).load(appInfo.splashUrl).get();
                } catch (Exception e) {
                    Timber.e(e, "can not prefetch splash image");
                } finally {
                    // Counting down in finally releases the waiting caller even when the download
                    // throws.
                    countDownLatch.countDown();
                }
            }
        }.start();
        try {
            // If the caller is interrupted, the wait ends early and saving goes on while the fetch
            // may still be running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String settingsStr = null;
        try {
            // If serialization fails, settingsStr stays null and null is stored for the settings.
            settingsStr = JsonUtils.buildObjectMapper().writeValueAsString(appInfo.settings);
        } catch (JsonProcessingException e) {
            Timber.e(e, "Error");
        }

        // All values go through one editor and commit() writes them synchronously; IS_SINGLE is
        // stored as the inverse of isMulti.
        getAppSharedPrefs(ctx, appInfo.apiKey)
                .edit()
                .putString(APP_ICON, iconPath)
                .putString(APP_SPLASH, appInfo.splashUrl)
                .putString(APP_NAME, appInfo.name)
                .putBoolean(IS_SOCIAL, appInfo.isSocial)
                .putBoolean(IS_SINGLE, !appInfo.isMulti)
                .putString(APP_SETTINGS, settingsStr)
                .commit();
    }

    public String getApplicationName() {
        return ctx.getString(R.string.app_name);
    }

    public boolean isSocial() {
        return ctx.getResources().getBoolean(R.bool.builder_is_social);
    }

    public boolean isSingle() {
        return ctx.getResources().getBoolean(R.bool.builder_is_single);
    }

    public Bitmap getApplicationIcon() {
        return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
    }

    public Drawable getApplicationIconDrawable() {
        return ctx.getResources().getDrawable(R.drawable.ic_launcher);
    }

    public String getSplashUrl() {
        return null;
    }

    /**
     * Settings come from build-time resources: the password protection flag plus username,
     * password and email strings.
     */
    public AppInfo.Settings getAppSettings() {
        Resources r = ctx.getResources();
        return new AppInfo.Settings(
                r.getBoolean(R.bool.builder_password_protection),
                r.getString(R.string.builder_username),
                r.getString(R.string.builder_password),
                r.getString(R.string.builder_email));
    }
}
