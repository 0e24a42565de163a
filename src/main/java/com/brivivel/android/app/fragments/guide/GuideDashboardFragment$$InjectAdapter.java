package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.HoustonProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.brivivel.android.app.fragments.guide.GuideDashboardFragment}
 */
public final class GuideDashboardFragment$$InjectAdapter extends Binding<com.brivivel.android.app.fragments.guide.GuideDashboardFragment>
        implements MembersInjector<com.brivivel.android.app.fragments.guide.GuideDashboardFragment>, Provider<com.brivivel.android.app.fragments.guide.GuideDashboardFragment> {
  /**
   * Resolved in attach; get() on each binding yields the value to inject.
   */
  private Binding<HoustonProvider> mHoustonProvider;
  private Binding<BaseAppFragment> supertype;

  public GuideDashboardFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for not singleton so each get()
    // builds a new fragment, and the class that requires the binding.
    super("com.brivivel.android.app.fragments.guide.GuideDashboardFragment", "members/com.brivivel.android.app.fragments.guide.GuideDashboardFragment", false, com.brivivel.android.app.fragments.guide.GuideDashboardFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", com.brivivel.android.app.fragments.guide.GuideDashboardFragment.class, getClass().getClassLoader());
    // The members key targets BaseAppFragment's field injection; the trailing flags let the base
    // class have no @Inject fields of its own without failing the link.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", com.brivivel.android.app.fragments.guide.GuideDashboardFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member bindings are listed because the fragment has no constructor dependencies, so
    // getBindings is left untouched.
    injectMembersBindings.add(mHoustonProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<GuideDashboardFragment>}.
   */
  @Override
  public com.brivivel.android.app.fragments.guide.GuideDashboardFragment get() {
    // Uses the no-arg constructor, then fills the fields.
    com.brivivel.android.app.fragments.guide.GuideDashboardFragment result = new com.brivivel.android.app.fragments.guide.GuideDashboardFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<GuideDashboardFragment>}.
   */
  @Override
  public void injectMembers(com.brivivel.android.app.fragments.guide.GuideDashboardFragment object) {
    object.mHoustonProvider = mHoustonProvider.get();
    // This class's field is set first, then the base class injects its own.
    supertype.injectMembers(object);
  }

}
