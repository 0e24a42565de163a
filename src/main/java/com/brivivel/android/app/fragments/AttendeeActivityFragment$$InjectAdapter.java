/*
 * Fills an AttendeeActivityFragment's injected fields from Dagger's object graph. attach() looks
 * up one binding per injected field by its type's key, plus a members-only binding for the
 * BaseAppFragment supertype. getDependencies() reports all of them as members-injection
 * dependencies. injectMembers() copies each binding's value into the fragment and then lets the
 * supertype binding fill the base-class fields. attach() must run before get() or injectMembers(),
 * because the binding fields stay null until it does.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ItemStreamerProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.FlowUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AttendeeActivityFragment$$InjectAdapter extends Binding<AttendeeActivityFragment>
    implements Provider<AttendeeActivityFragment>, MembersInjector<AttendeeActivityFragment> {

    private Binding<SocialProvider> mSocialProvider;
    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<ObjectMapper> mMapper;
    private Binding<ItemStreamerProvider> mItemStreamerProvider;
    private Binding<KeenHelper> mKeenHelper;
    private Binding<FlowUtils> mFlowUtils;

    private Binding<BaseAppFragment> supertype;

    public AttendeeActivityFragment$$InjectAdapter() {
        // The first string is the key used to provide the fragment and the second, prefixed with
        // "members/", the key used to inject an existing instance; false marks the binding as not
        // a singleton, so get() creates a new fragment on every call.
        super("com.brivivel.android.app.fragments.AttendeeActivityFragment",
                "members/com.brivivel.android.app.fragments.AttendeeActivityFragment",
                false, AttendeeActivityFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each request passes the fragment class as the requester and this adapter's class loader,
        // which the linker uses to resolve the key.
        mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", AttendeeActivityFragment.class, getClass().getClassLoader());

        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", AttendeeActivityFragment.class, getClass().getClassLoader());
        mMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", AttendeeActivityFragment.class, getClass().getClassLoader());
        mItemStreamerProvider = (Binding<ItemStreamerProvider>) linker.requestBinding("com.brivivel.android.app.providers.ItemStreamerProvider", AttendeeActivityFragment.class, getClass().getClassLoader());
        mKeenHelper = (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper", AttendeeActivityFragment.class, getClass().getClassLoader());
        mFlowUtils = (Binding<FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", AttendeeActivityFragment.class, getClass().getClassLoader());
        // This request uses the "members/" key because only the base class's fields are needed,
        // not a way to construct it; the two trailing flags relax the linker's checks for that
        // members-only binding.
        supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", AttendeeActivityFragment.class, getClass().getClassLoader(), false, true);

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into injectMembersBindings and none into getBindings, because get()
        // uses the no-arg constructor and needs nothing beyond field injection.
        injectMembersBindings.add(mSocialProvider);
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mMapper);
        injectMembersBindings.add(mItemStreamerProvider);
        injectMembersBindings.add(mKeenHelper);
        injectMembersBindings.add(mFlowUtils);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AttendeeActivityFragment get() {
        // Construction takes no arguments, so the fragment depends entirely on injectMembers for
        // its collaborators.
        AttendeeActivityFragment result = new AttendeeActivityFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AttendeeActivityFragment object) {
        // Each field receives whatever its binding's get() returns at this moment; whether that is
        // a shared or a fresh instance depends on how the binding is configured.
        object.mSocialProvider = mSocialProvider.get();
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mMapper = mMapper.get();
        object.mItemStreamerProvider = mItemStreamerProvider.get();
        object.mKeenHelper = mKeenHelper.get();
        object.mFlowUtils = mFlowUtils.get();

        // The supertype's fields are filled after this class's own fields, so the fragment is
        // fully injected only when this call returns.
        supertype.injectMembers(object);

    }
}
