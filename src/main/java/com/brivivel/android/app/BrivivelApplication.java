package com.brivivel.android.app;

/**
 * The application of this build, as named in the manifest.
 */
public class BrivivelApplication extends BaseBrivivelApplication {

    @Override
    protected Object[] getModules(String appId) {
        return new Object[]{new BrivivelAppModule(this, appId)};
    }
}
