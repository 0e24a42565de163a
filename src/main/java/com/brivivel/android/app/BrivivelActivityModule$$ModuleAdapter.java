package com.brivivel.android.app;

/**
 * Loaded by Dagger by name for BrivivelActivityModule.
 */
public final class BrivivelActivityModule$$ModuleAdapter extends ReflectiveModuleAdapter<BrivivelActivityModule> {

    public BrivivelActivityModule$$ModuleAdapter() {
        super(BrivivelActivityModule.class);
    }
}
