package com.brivivel.android.app.adapters.timeline;

import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's total membership, including superclasses.
 */
public final class BaseSocialContentAdapter$$InjectAdapter extends Binding<BaseSocialContentAdapter> implements MembersInjector<BaseSocialContentAdapter> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<FlowUtils> mFlowUtils;
  private Binding<LocalTimelineManager> mLocalTimelineManager;

  public BaseSocialContentAdapter$$InjectAdapter() {
    // The null provide key means this binding creates no instances and only fills members. The
    // false marks it as not a singleton.
    super(null, "members/com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter", false, com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are found by fully qualified type name. Renaming or moving an injected type means
    // these keys must change to match. The adapter class is passed as the requester.
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter.class, getClass().getClassLoader());
    mFlowUtils = (Binding<FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter.class, getClass().getClassLoader());
    mLocalTimelineManager = (Binding<LocalTimelineManager>) linker.requestBinding("com.brivivel.android.app.providers.timeline.LocalTimelineManager", com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding for the injectable members only. This set also contains members
   * injected by supertypes.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four fields are declared as member dependencies, so the linker resolves them before
    // injectMembers runs.
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mFlowUtils);
    injectMembersBindings.add(mLocalTimelineManager);
  }

  /**
   * Injects any member fields on the given object that were declared by the object's type
   * or any supertype.
   */
  @Override
  public void injectMembers(BaseSocialContentAdapter object) {
    // Valid only after attach; until then the Binding fields are null. Fields are assigned
    // directly, so they must not become private.
    object.mSocialProvider = mSocialProvider.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mFlowUtils = mFlowUtils.get();
    object.mLocalTimelineManager = mLocalTimelineManager.get();
  }
}
