package com.brivivel.android.app;

import android.content.Context;

import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.model.AppInfo;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.JsonUtils;
import com.brivivel.android.app.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import dagger.Module;
import dagger.Provides;

/**
 * The other builds of the app (the shipped one is social, multi-event, without the password
 * gate), for @Config(application = ...): each application adds a Metadata module to its graphs,
 * so AppMetadataHelper answers for that build. Also what the shell tests set up through the app's
 * own classes.
 */
public final class Flavours {

    private Flavours() {
    }

    /** A guide (non-social) multi-event app. */
    public static class GuideApp extends BrivivelApplication {
        @Override
        protected Object[] getModules(String appId) {
            return new Object[]{new BrivivelAppModule(this, appId), new Metadata(false, false, false)};
        }
    }

    /** A social single-event app. */
    public static class SingleEventApp extends BrivivelApplication {
        @Override
        protected Object[] getModules(String appId) {
            return new Object[]{new BrivivelAppModule(this, appId), new Metadata(true, true, false)};
        }
    }

    /** The shipped flavour with the access password gate on. */
    public static class PasswordApp extends BrivivelApplication {
        @Override
        protected Object[] getModules(String appId) {
            return new Object[]{new BrivivelAppModule(this, appId), new Metadata(true, false, true)};
        }
    }

    @Module(overrides = true, library = true, complete = false)
    public static class Metadata {
        private final boolean mSocial, mSingle, mPassword;

        Metadata(boolean social, boolean single, boolean password) {
            mSocial = social;
            mSingle = single;
            mPassword = password;
        }

        @Provides
        AppMetadataHelper provideAppMetadataHelper(Context context, @AppId String appId) {
            return new AppMetadataHelper(context, appId) {
                @Override
                public boolean isSocial() {
                    return mSocial;
                }

                @Override
                public boolean isSingle() {
                    return mSingle;
                }

                /** The build's own user name and e-mail, the password guest123; the gate on or off. */
                @Override
                public AppInfo.Settings getAppSettings() {
                    AppInfo.Settings settings = super.getAppSettings();
                    settings.passwordProtection = mPassword;
                    settings.password = Utils.hashPassword("guest123");
                    return settings;
                }
            };
        }
    }

    public static final class Metadata$$ModuleAdapter extends ReflectiveModuleAdapter<Metadata> {
        public Metadata$$ModuleAdapter() {
            super(Metadata.class);
        }
    }

    /** Keeps a config for the app (null) or an event, where and as PersistanceManager keeps it. */
    public static void storeConfig(String eventId, AppStageConfig config) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("storate_brivivel-demo_" + eventId, Context.MODE_PRIVATE)
                .edit().putString("app_config", JsonUtils.buildObjectMapper().writeValueAsString(config))
                .putInt("APP_VERSION", config.snapshot).commit();
    }
}
