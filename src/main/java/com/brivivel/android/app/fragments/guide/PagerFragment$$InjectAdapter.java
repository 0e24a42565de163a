/*
 * Dagger binding for PagerFragment: attach resolves a HoustonProvider binding and
 * SearchableFragment's members binding, and get and injectMembers then use them to fill a new or
 * existing instance. attach must run before either, since both fields stay null until linking.
 */
package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.providers.HoustonProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} that injects the dependencies of {@code PagerFragment}
 */
public final class PagerFragment$$InjectAdapter extends Binding<PagerFragment> implements MembersInjector<PagerFragment>, Provider<PagerFragment> {
    private Binding<HoustonProvider> mHoustonProvider;
    private Binding<SearchableFragment> supertype;

    public PagerFragment$$InjectAdapter() {
        // Registers the provide key, the members key, false for a non-singleton binding, and the
        // class that requires it.
        super("com.brivivel.android.app.fragments.guide.PagerFragment<Z, T>", "members/com.brivivel.android.app.fragments.guide.PagerFragment", false, PagerFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mHoustonProvider = (Binding<HoustonProvider>)linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", PagerFragment.class, getClass().getClassLoader());
        supertype = (Binding<SearchableFragment>)linker.requestBinding("members/com.brivivel.android.app.fragments.base.SearchableFragment", PagerFragment.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go to the members set, because the no-arg constructor used in get needs no
        // dependencies.
        injectMembersBindings.add(mHoustonProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PagerFragment get() {
        PagerFragment result = new PagerFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PagerFragment object) {
        object.mHoustonProvider = mHoustonProvider.get();
        // This class's own field is set first; the superclass binding then fills the inherited
        // injected fields.
        supertype.injectMembers(object);
    }
}
