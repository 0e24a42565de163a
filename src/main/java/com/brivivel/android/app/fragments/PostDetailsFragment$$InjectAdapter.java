/*
 * Connects PostDetailsFragment to a Dagger 1 object graph. attach looks up bindings for the four
 * injected services and for the BaseAppFragment members. getDependencies reports all five as
 * members-injection dependencies. injectMembers reads each service binding into the matching
 * fragment field and then hands the same object to the base-class binding. get creates a fragment
 * with its no-argument constructor and runs the same injection. attach must run before get or
 * injectMembers, because both read the binding fields that attach fills.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.FlowUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PostDetailsFragment$$InjectAdapter extends Binding<PostDetailsFragment> implements MembersInjector<PostDetailsFragment>, Provider<PostDetailsFragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<KeenHelper> mKeenHelper;
  private Binding<FlowUtils> mFlowUtils;
  private Binding<BaseAppFragment> supertype;

  /**
   * The first key is used when a PostDetailsFragment instance is requested, and the "members/" key
   * when fields of an existing one are injected. The false argument marks the binding as not a
   * singleton, so every get call builds a new fragment.
   */
  public PostDetailsFragment$$InjectAdapter() {
    super("com.brivivel.android.app.fragments.PostDetailsFragment", "members/com.brivivel.android.app.fragments.PostDetailsFragment", false, PostDetailsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", PostDetailsFragment.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", PostDetailsFragment.class, getClass().getClassLoader());
    mKeenHelper = (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper", PostDetailsFragment.class, getClass().getClassLoader());
    mFlowUtils = (Binding<FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", PostDetailsFragment.class, getClass().getClassLoader());
    // The "members/" key asks for BaseAppFragment's field injector rather than for an instance.
    // The two trailing flags relax the lookup, so the base class is not required to declare
    // injections of its own.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", PostDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   * Returns the bindings to all other keys required by this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mKeenHelper);
    injectMembersBindings.add(mFlowUtils);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's key.
   */
  @Override
  public PostDetailsFragment get() {
    PostDetailsFragment result = new PostDetailsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of an existing object.
   */
  @Override
  public void injectMembers(PostDetailsFragment object) {
    object.mSocialProvider = mSocialProvider.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mKeenHelper = mKeenHelper.get();
    object.mFlowUtils = mFlowUtils.get();
    // This runs last, so inherited @Inject fields are filled on the same instance after this
    // class's own four fields are set.
    supertype.injectMembers(object);
  }

}
