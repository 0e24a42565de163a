package com.brivivel.android.app.fragments.create_post;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's inject.
 * This binding injects the dependencies specified in this key using
 * the specified linker, and then applies them to the members fields
 * of {@link BasePostFragment}.
 */
public final class BasePostFragment$$InjectAdapter extends Binding<BasePostFragment> implements MembersInjector<BasePostFragment>, Provider<BasePostFragment> {
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<BaseAppFragment> supertype;

  public BasePostFragment$$InjectAdapter() {
    // The first key provides instances and the second injects members. false marks the binding as
    // not a singleton.
    super("com.brivivel.android.app.fragments.create_post.BasePostFragment", "members/com.brivivel.android.app.fragments.create_post.BasePostFragment", false, BasePostFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mReactiveDataFacade = (Binding<ReactiveDataFacade>)linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", BasePostFragment.class, getClass().getClassLoader());
    // Links the superclass members binding so BaseAppFragment's injected fields are filled as
    // well. Its flags let that class have no injections of its own.
    supertype = (Binding<BaseAppFragment>)linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", BasePostFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public BasePostFragment get() {
    BasePostFragment result = new BasePostFragment();
    // Instances come only from the no-argument constructor, with fields filled afterwards.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance,
   * satisfying the dependencies specified.
   */
  @Override
  public void injectMembers(BasePostFragment object) {
    // This class's own field is set before the superclass fields.
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    supertype.injectMembers(object);
  }

}
