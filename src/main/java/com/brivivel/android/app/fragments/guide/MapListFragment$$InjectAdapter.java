/*
 * Lets Dagger build and fill a MapListFragment. attach resolves three bindings from the linker,
 * and getDependencies reports them. get or injectMembers then reads them to set the fragment's two
 * injected fields, and hands the members declared on the superclass to the BaseMapFragment
 * binding. attach must run before get or injectMembers, because until then the binding fields are
 * null.
 */
package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.BaseMapFragment;
import com.brivivel.android.app.repository.HelperRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject the dependencies of {@link com.brivivel.android.app.fragments.guide.MapListFragment}.
 */
public final class MapListFragment$$InjectAdapter extends Binding<MapListFragment> implements MembersInjector<MapListFragment>, Provider<MapListFragment> {
    private Binding<String> mAppStageID;
    private Binding<HelperRepository> mHelperRepository;
    private Binding<BaseMapFragment> baseMapFragment;

    /**
     * Registers both the provision key and the members key for MapListFragment, not as a
     * singleton, so each get call builds a new fragment.
     */
    public MapListFragment$$InjectAdapter() {
        super("com.brivivel.android.app.fragments.guide.MapListFragment", "members/com.brivivel.android.app.fragments.guide.MapListFragment", false, MapListFragment.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        mAppStageID = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.AppStageId()/java.lang.String", MapListFragment.class, getClass().getClassLoader());
        mHelperRepository = (Binding<HelperRepository>) linker.requestBinding("com.brivivel.android.app.repository.HelperRepository", MapListFragment.class, getClass().getClassLoader());
        baseMapFragment = (Binding<BaseMapFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseMapFragment", MapListFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into the members set and none into the get set, because get uses the
        // no-argument constructor and needs no bindings of its own.
        injectMembersBindings.add(mAppStageID);
        injectMembersBindings.add(mHelperRepository);
        injectMembersBindings.add(baseMapFragment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MapListFragment get() {
        MapListFragment result = new MapListFragment();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(MapListFragment object) {
        // This class's fields are set first, then the superclass binding injects its own members
        // into the same object.
        object.mAppStageID = mAppStageID.get();
        object.mHelperRepository = mHelperRepository.get();
        baseMapFragment.injectMembers(object);
    }

}
