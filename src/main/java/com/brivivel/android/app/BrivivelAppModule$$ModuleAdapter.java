package com.brivivel.android.app;

/**
 * Loaded by Dagger by name for BrivivelAppModule.
 */
public final class BrivivelAppModule$$ModuleAdapter extends ReflectiveModuleAdapter<BrivivelAppModule> {

    public BrivivelAppModule$$ModuleAdapter() {
        super(BrivivelAppModule.class);
    }
}
