/*
 * Dagger binding that creates GuideDashboardListFragment instances and fills their injected
 * fields. attach must run first, because it resolves the bindings for HoustonProvider, KeenHelper
 * and BaseAppFragment's members, which get and injectMembers later dereference. getDependencies
 * reports those same three bindings for graph checks. get builds a new fragment on each call and
 * passes it to injectMembers, which assigns both fields directly and then lets the supertype
 * binding inject BaseAppFragment's members.
 */
package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.HoustonProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.brivivel.android.app.fragments.guide.GuideDashboardListFragment}
 */
public final class GuideDashboardListFragment$$InjectAdapter extends Binding<com.brivivel.android.app.fragments.guide.GuideDashboardListFragment>
        implements MembersInjector<com.brivivel.android.app.fragments.guide.GuideDashboardListFragment>, Provider<com.brivivel.android.app.fragments.guide.GuideDashboardListFragment> {
  /**
   * Null until attach runs; each of these three fields is set only there.
   */
  private Binding<HoustonProvider> mHoustonProvider;
  private Binding<KeenHelper> mKeenHelper;
  private Binding<BaseAppFragment> supertype;

  /**
   * Registers the plain key used to provide a new fragment and the members/ key used to inject
   * fields into an existing one.
   */
  public GuideDashboardListFragment$$InjectAdapter() {
    super("com.brivivel.android.app.fragments.guide.GuideDashboardListFragment", "members/com.brivivel.android.app.fragments.guide.GuideDashboardListFragment", false, com.brivivel.android.app.fragments.guide.GuideDashboardListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", com.brivivel.android.app.fragments.guide.GuideDashboardListFragment.class, getClass().getClassLoader());
    mKeenHelper = (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper", com.brivivel.android.app.fragments.guide.GuideDashboardListFragment.class, getClass().getClassLoader());
    // The members/ prefix asks only for BaseAppFragment's field injection, not for a binding that
    // constructs one.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", com.brivivel.android.app.fragments.guide.GuideDashboardListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members-injection set; getBindings is left untouched because the
    // fragment is built with its no-argument constructor.
    injectMembersBindings.add(mHoustonProvider);
    injectMembersBindings.add(mKeenHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<GuideDashboardListFragment>}.
   */
  @Override
  public com.brivivel.android.app.fragments.guide.GuideDashboardListFragment get() {
    com.brivivel.android.app.fragments.guide.GuideDashboardListFragment result = new com.brivivel.android.app.fragments.guide.GuideDashboardListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<GuideDashboardListFragment>}.
   */
  @Override
  public void injectMembers(com.brivivel.android.app.fragments.guide.GuideDashboardListFragment object) {
    object.mHoustonProvider = mHoustonProvider.get();
    object.mKeenHelper = mKeenHelper.get();
    // The subclass's own fields are assigned before the supertype's members are injected.
    supertype.injectMembers(object);
  }

}
