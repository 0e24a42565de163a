/*
 * Stores the app configuration with its snapshot number, the device id and login credentials in
 * shared preferences. The configuration goes through the injected mapper as JSON; the device id
 * uses the application-wide preferences, every other value the preferences given to the
 * constructor.
 */
package com.brivivel.android.app.persistance;

import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class PersistanceManager {

    private static final String APP_VERSION = "APP_VERSION";
    private static final String APP_CONFIG = "app_config";
    private static final String DEVICE_ID = "deviceId";
    @Inject
    protected ObjectMapper mMapper;
    // The device id is app-wide, so it is kept where KeenHelper reads it.
    @Inject @ForApplication
    protected SharedPreferences mAppPreferences;

    private final SharedPreferences preferences;
    /**
     * One editor, created in the constructor, is reused by every write to these preferences.
     */
    private final SharedPreferences.Editor editor;

    @Inject
    public PersistanceManager(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public int getCurrentApplicationVersion() {
        // Returns 0 until a configuration has been saved.
        return preferences.getInt(APP_VERSION, 0);
    }

    public AppStageConfig getAppConfig() {
        // Stays null when no configuration is stored or it cannot be parsed, since the exception
        // is discarded.
        AppStageConfig result = null;

        try {
            result = mMapper.readValue(preferences.getString(APP_CONFIG, null), AppStageConfig.class);
        }catch (Exception e){

        }

        return result;
    }

    public void saveApplicationConfig(AppStageConfig appConfig)  {
        try {
            // The JSON and its snapshot number go out in one apply, so the version read back
            // matches the stored configuration.
            editor.putString(APP_CONFIG, mMapper.writeValueAsString(appConfig))
                    .putInt(APP_VERSION, appConfig.snapshot)
                    .apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return mAppPreferences.getString(DEVICE_ID, null);
    }

    public void saveDeviceId(String networkId) {
        mAppPreferences.edit().putString(DEVICE_ID, networkId)
                .apply();
    }

    public void saveLoginCredentials(String login, String password) {
        editor.putString("login", login)
              .putString("password", password)
              .apply();
    }

    public String getLogin() {
        // Null until credentials have been saved.
        return preferences.getString("login", null);
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

}
