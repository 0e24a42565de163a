/*
 * Gives Dagger a field-injection binding for TwitterQueryFragment. attach resolves bindings
 * through the Linker for the three injected fields and for BaseQueryFragment's members, and
 * getDependencies reports them. injectMembers copies each binding's value into the fragment, then
 * passes it to the supertype binding. attach must run before get or injectMembers, because the
 * four binding fields stay null until then.
 */
package com.brivivel.android.app.fragments.guide;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link com.brivivel.android.app.fragments.guide.TwitterQueryFragment}. Note that this
 * implementation does not support method or constructor injection.
 */
public final class TwitterQueryFragment$$InjectAdapter extends Binding<com.brivivel.android.app.fragments.guide.TwitterQueryFragment>
        implements MembersInjector<com.brivivel.android.app.fragments.guide.TwitterQueryFragment>, Provider<com.brivivel.android.app.fragments.guide.TwitterQueryFragment> {
  private Binding<com.brivivel.android.app.utils.FlowUtils> mFlowUtils;
  private Binding<com.brivivel.android.app.providers.ReactiveDataFacade> mReactiveDataFacade;
  private Binding<com.brivivel.android.app.utils.AppMetadataHelper> mAppMetadataHelper;
  private Binding<com.brivivel.android.app.fragments.base.BaseQueryFragment> supertype;

  /**
   * Registers the provide key and the "members/"-prefixed key under the fragment's name, marks the
   * binding as not a singleton, and records the fragment class as the requirer.
   */
  public TwitterQueryFragment$$InjectAdapter() {
    super("com.brivivel.android.app.fragments.guide.TwitterQueryFragment", "members/com.brivivel.android.app.fragments.guide.TwitterQueryFragment", false, com.brivivel.android.app.fragments.guide.TwitterQueryFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mFlowUtils = (Binding<com.brivivel.android.app.utils.FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", com.brivivel.android.app.fragments.guide.TwitterQueryFragment.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<com.brivivel.android.app.providers.ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", com.brivivel.android.app.fragments.guide.TwitterQueryFragment.class, getClass().getClassLoader());
    mAppMetadataHelper = (Binding<com.brivivel.android.app.utils.AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", com.brivivel.android.app.fragments.guide.TwitterQueryFragment.class, getClass().getClassLoader());
    // The supertype is requested by its members key with the last two flags false and true, that
    // is, no injections are required of it and it is looked up as a library binding.
    supertype = (Binding<com.brivivel.android.app.fragments.base.BaseQueryFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseQueryFragment", com.brivivel.android.app.fragments.guide.TwitterQueryFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFlowUtils);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mAppMetadataHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.brivivel.android.app.fragments.guide.TwitterQueryFragment get() {
    // Each call builds a new fragment with the no-argument constructor and injects it the same way
    // injectMembers does for an existing one.
    com.brivivel.android.app.fragments.guide.TwitterQueryFragment result = new com.brivivel.android.app.fragments.guide.TwitterQueryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.brivivel.android.app.fragments.guide.TwitterQueryFragment object) {
    // The package-private fields are assigned directly, which works because this class is in the
    // fragment's package; subclass fields are filled before the supertype binding injects
    // BaseQueryFragment's members.
    object.mFlowUtils = mFlowUtils.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mAppMetadataHelper = mAppMetadataHelper.get();
    supertype.injectMembers(object);
  }

}
