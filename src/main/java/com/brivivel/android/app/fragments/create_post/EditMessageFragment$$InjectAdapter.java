/*
 * Dagger binding that creates EditMessageFragment and fills its injected fields. The linker must
 * call attach first, which resolves bindings for the three providers and for the members of
 * BasePostFragment. get and injectMembers then read from those bindings, so calling them before
 * attach would dereference null fields. get builds the fragment with its no-argument constructor
 * and fills it. injectMembers can also fill a fragment that was created elsewhere.
 */
package com.brivivel.android.app.fragments.create_post;

import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EditMessageFragment$$InjectAdapter extends Binding<EditMessageFragment> implements MembersInjector<EditMessageFragment>, Provider<EditMessageFragment> {

    private Binding<SocialProvider> mSocialProvider;
    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<LocalTimelineManager> mLocalTimelineManager;

    private Binding<BasePostFragment> supertype;

    public EditMessageFragment$$InjectAdapter() {
        // The first key serves get and the "members/" key serves injectMembers. False marks the
        // binding as not a singleton, so each get returns a new fragment.
        super("com.brivivel.android.app.fragments.create_post.EditMessageFragment", "members/com.brivivel.android.app.fragments.create_post.EditMessageFragment", false, EditMessageFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", EditMessageFragment.class, getClass().getClassLoader());
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", EditMessageFragment.class, getClass().getClassLoader());
        mLocalTimelineManager = (Binding<LocalTimelineManager>) linker.requestBinding("com.brivivel.android.app.providers.timeline.LocalTimelineManager", EditMessageFragment.class, getClass().getClassLoader());
        // Requested under the members key, so the base class's injected fields are filled by that
        // binding rather than set one by one here.
        supertype = (Binding<BasePostFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.create_post.BasePostFragment", EditMessageFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go only to the members set because the fragment's constructor takes no
        // dependencies, leaving the get set empty.
        injectMembersBindings.add(mSocialProvider);
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mLocalTimelineManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public EditMessageFragment get() {
        EditMessageFragment result = new EditMessageFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(EditMessageFragment object) {
        object.mSocialProvider = mSocialProvider.get();
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mLocalTimelineManager = mLocalTimelineManager.get();
        // The base-class fields are filled after this class's three fields.
        supertype.injectMembers(object);
    }
}
