/*
 * Builds LikesListFragment instances and fills their injected fields for the Dagger 1 object
 * graph. attach asks the Linker for one binding per injected field plus the members binding of
 * BaseAppFragment, and getDependencies reports the same six bindings so the graph can link and
 * validate them. get creates a fragment and hands it to injectMembers, which copies a value from
 * each field binding and then lets the superclass binding inject its own fields. attach must run
 * before get or injectMembers, because until then every binding field is null.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.FlowUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LikesListFragment$$InjectAdapter extends Binding<LikesListFragment>
        implements MembersInjector<LikesListFragment>, Provider<LikesListFragment> {

    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<String> mBriefcaseEventId;
    private Binding<HelperRepository> mHelperRepository;
    private Binding<SocialProvider> mSocialProvider;
    private Binding<FlowUtils> mFlowUtils;
    private Binding<BaseAppFragment> supertype;

    public LikesListFragment$$InjectAdapter() {
        // Registers the provide key as the class name and the members key with the "members/"
        // prefix; the false flag marks the binding as not a singleton, so each get() yields a new
        // fragment.
        super("com.brivivel.android.app.fragments.LikesListFragment",
                "members/com.brivivel.android.app.fragments.LikesListFragment", false,
                LikesListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding(
                "com.brivivel.android.app.providers.ReactiveDataFacade", LikesListFragment.class,
                getClass().getClassLoader());
        // The key carries the qualifier prefix, so only a String bound under @BriefcaseEventId
        // satisfies it, not any plain String.
        mBriefcaseEventId = (Binding<String>) linker.requestBinding(
                "@com.brivivel.android.app.annotations.BriefcaseEventId()/java.lang.String",
                LikesListFragment.class, getClass().getClassLoader());
        mHelperRepository = (Binding<HelperRepository>) linker.requestBinding(
                "com.brivivel.android.app.repository.HelperRepository", LikesListFragment.class,
                getClass().getClassLoader());
        mSocialProvider = (Binding<SocialProvider>) linker.requestBinding(
                "com.brivivel.android.app.providers.SocialProvider", LikesListFragment.class,
                getClass().getClassLoader());
        mFlowUtils = (Binding<FlowUtils>) linker.requestBinding(
                "com.brivivel.android.app.utils.FlowUtils", LikesListFragment.class,
                getClass().getClassLoader());
        // Requested by the "members/" key, so it yields a binding that injects BaseAppFragment's
        // fields into an existing object rather than providing a new instance.
        supertype = (Binding<BaseAppFragment>) linker.requestBinding(
                "members/com.brivivel.android.app.fragments.base.BaseAppFragment",
                LikesListFragment.class, getClass().getClassLoader(), false,
                true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into injectMembersBindings and none into getBindings, because the
        // constructor takes no arguments and all values arrive by field injection.
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mBriefcaseEventId);
        injectMembersBindings.add(mHelperRepository);
        injectMembersBindings.add(mSocialProvider);
        injectMembersBindings.add(mFlowUtils);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LikesListFragment get() {
        LikesListFragment result = new LikesListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LikesListFragment object) {
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mBriefcaseEventId = mBriefcaseEventId.get();
        object.mHelperRepository = mHelperRepository.get();
        object.mSocialProvider = mSocialProvider.get();
        object.mFlowUtils = mFlowUtils.get();
        // Runs after the subclass fields are set, so the superclass's injected fields are filled
        // last.
        supertype.injectMembers(object);
    }
}
