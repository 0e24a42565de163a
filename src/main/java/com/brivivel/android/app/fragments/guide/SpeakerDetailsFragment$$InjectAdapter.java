/*
 * Supplies SpeakerDetailsFragment instances to Dagger's object graph and fills their injected
 * fields. The linker first calls attach to resolve the ObjectMapper binding and the members
 * binding of BaseAppFragment. getDependencies reports both bindings as members-injection
 * dependencies. get creates a fragment and passes it to injectMembers, which sets mMapper and then
 * lets the supertype binding inject the base class fields.
 */
package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for dependency injections.
 */
public final class SpeakerDetailsFragment$$InjectAdapter
        extends Binding<SpeakerDetailsFragment> implements MembersInjector<SpeakerDetailsFragment>,
        Provider<SpeakerDetailsFragment> {
    private Binding<ObjectMapper> mMapper;
    private Binding<BaseAppFragment> supertype;

    public SpeakerDetailsFragment$$InjectAdapter() {
        // The first key identifies the provided type, the second its members injection, and false
        // marks the binding as not a singleton, so each get call returns a new fragment.
        super("com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment", "members/com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment", false, SpeakerDetailsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mMapper = (Binding<ObjectMapper>) linker.requestBinding(
                "com.fasterxml.jackson.databind.ObjectMapper", SpeakerDetailsFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseAppFragment>) linker.requestBinding(
                "members/com.brivivel.android.app.fragments.base.BaseAppFragment",
                SpeakerDetailsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mMapper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SpeakerDetailsFragment get() {
        SpeakerDetailsFragment result = new SpeakerDetailsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SpeakerDetailsFragment object) {
        object.mMapper = mMapper.get();
        // The superclass binding runs after this class's own field, so the BaseAppFragment fields
        // are filled on the same object.
        supertype.injectMembers(object);
    }
}
