/*
 * Supplies TimeLineAgregator instances to the Dagger 1 object graph and fills their nine injected
 * fields. attach asks the Linker for one binding per dependency, keyed by the dependency's
 * fully-qualified type name. getDependencies reports those same bindings so the graph can link
 * them first. injectMembers copies each binding's current instance into the matching protected
 * field, and get builds a new object through the no-argument constructor and then injects it.
 * attach must run before getDependencies, injectMembers or get, because the binding fields stay
 * null until it does.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeLineAgregator$$InjectAdapter extends Binding<TimeLineAgregator> implements MembersInjector<TimeLineAgregator>, Provider<TimeLineAgregator> {
  /**
   * Resolved bindings, one per injected field of TimeLineAgregator and named after it; all of them
   * are null until attach runs.
   */
  private Binding<HoustonProvider> mHoustonProvider;
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<SocialProvider> mSocialProvider;
  private Binding<TimeLineCustomItemsProvider> mCustomItemsProvider;
  private Binding<SharedPreferences> mPreferences;
  private Binding<ObjectMapper> mMapper;
  private Binding<BriefcaseHelper> mBriefcaseHelper;
  private Binding<LocalTimelineManager> mLocalTimelineManager;
  private Binding<Context> ctx;

  public TimeLineAgregator$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix. true marks
    // the binding as a singleton, matching the @Singleton annotation on TimeLineAgregator, and the
    // class is passed as the object that required it.
    super("com.brivivel.android.app.providers.timeline.TimeLineAgregator", "members/com.brivivel.android.app.providers.timeline.TimeLineAgregator", true, TimeLineAgregator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key string must spell the field's type exactly; if a type is moved or renamed without
    // updating its key here, the Linker cannot find a matching binding.
    mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", TimeLineAgregator.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", TimeLineAgregator.class, getClass().getClassLoader());
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", TimeLineAgregator.class, getClass().getClassLoader());
    mCustomItemsProvider = (Binding<TimeLineCustomItemsProvider>) linker.requestBinding("com.brivivel.android.app.providers.timeline.TimeLineCustomItemsProvider", TimeLineAgregator.class, getClass().getClassLoader());
    mPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", TimeLineAgregator.class, getClass().getClassLoader());
    mMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", TimeLineAgregator.class, getClass().getClassLoader());
    mBriefcaseHelper = (Binding<BriefcaseHelper>) linker.requestBinding("com.brivivel.android.app.persistance.BriefcaseHelper", TimeLineAgregator.class, getClass().getClassLoader());
    mLocalTimelineManager = (Binding<LocalTimelineManager>) linker.requestBinding("com.brivivel.android.app.providers.timeline.LocalTimelineManager", TimeLineAgregator.class, getClass().getClassLoader());
    ctx = (Binding<Context>) linker.requestBinding("android.content.Context", TimeLineAgregator.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings/providers for this class'
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine go into the members-injection set rather than getBindings, since they are supplied
    // through fields after construction, not as constructor arguments.
    injectMembersBindings.add(mHoustonProvider);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(mCustomItemsProvider);
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(mMapper);
    injectMembersBindings.add(mBriefcaseHelper);
    injectMembersBindings.add(mLocalTimelineManager);
    injectMembersBindings.add(ctx);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   *
   * @param object An object containing dependencies that must be injected.
   */
  @Override
  public void injectMembers(TimeLineAgregator object) {
    // Each get() returns whatever its binding supplies; for singleton-scoped dependencies that is
    // the shared instance.
    object.mHoustonProvider = mHoustonProvider.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mSocialProvider = mSocialProvider.get();
    object.mCustomItemsProvider = mCustomItemsProvider.get();
    object.mPreferences = mPreferences.get();
    object.mMapper = mMapper.get();
    object.mBriefcaseHelper = mBriefcaseHelper.get();
    object.mLocalTimelineManager = mLocalTimelineManager.get();
    object.ctx = ctx.get();
  }

  /**
   * Returns the fully-instantiated business object for this binding.
   */
  @Override
  public TimeLineAgregator get() {
    // Fields are set only after the constructor returns, so the TimeLineAgregator constructor
    // cannot use any injected dependency.
    TimeLineAgregator result = new TimeLineAgregator();
    injectMembers(result);
    return result;
  }
}
