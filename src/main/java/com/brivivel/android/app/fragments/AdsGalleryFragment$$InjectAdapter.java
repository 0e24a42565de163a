/*
 * Dagger binding that creates AdsGalleryFragment and injects its members. attach asks the linker
 * for the ObjectMapper binding and for the members binding of BaseAppFragment, and getDependencies
 * reports both so the graph can be checked. injectMembers sets the fragment's objectMapper field
 * and then runs the supertype's injection, and get builds a fresh fragment and injects it. attach
 * must run before get or injectMembers, because until then both binding fields are null.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.brivivel.android.app.fragments.AdsGalleryFragment
 */
public final class AdsGalleryFragment$$InjectAdapter extends Binding<AdsGalleryFragment> implements MembersInjector<AdsGalleryFragment>, Provider<AdsGalleryFragment> {
    private Binding<ObjectMapper> objectMapper;
    private Binding<BaseAppFragment> supertype;

    public AdsGalleryFragment$$InjectAdapter() {
        // The provide key and the members key both name the fragment; false marks the binding as
        // not a singleton.
        super("com.brivivel.android.app.fragments.AdsGalleryFragment", "members/com.brivivel.android.app.fragments.AdsGalleryFragment", false, AdsGalleryFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependencies.
     * */
    @Override
    public void attach(Linker linker) {
        objectMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", AdsGalleryFragment.class, getClass().getClassLoader());
        // Requests only member injection for the superclass, so its fields are filled by its own
        // binding.
        supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", AdsGalleryFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to obtain dependency information, such as for cyclical
     * graph detection.
     * */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies are needed only for member injection; constructing the fragment needs
        // none.
        injectMembersBindings.add(objectMapper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AdsGalleryFragment get() {
        AdsGalleryFragment result = new AdsGalleryFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AdsGalleryFragment object) {
        object.objectMapper = objectMapper.get();
        // This runs after the fragment's own field is set, so the superclass fields are filled
        // last.
        supertype.injectMembers(object);
    }
}
