/*
 * Dagger binding that creates TimeLineCustomItemsProvider and fills its injected fields. The
 * linker first calls attach to resolve one binding per dependency, and getDependencies reports
 * which are needed to construct and which only to inject members. get builds the object from the
 * constructor Context and passes it to injectMembers. attach must run before get or injectMembers,
 * since the binding fields are null until then.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.brivivel.android.app.providers.timeline.TimeLineCustomItemsProvider}.
 */
public final class TimeLineCustomItemsProvider$$InjectAdapter extends Binding<TimeLineCustomItemsProvider>
    implements MembersInjector<TimeLineCustomItemsProvider>, Provider<TimeLineCustomItemsProvider> {
  /**
   * Feeds the constructor argument; kept apart from mContextBinding, which fills the field of the
   * same type, though both use the same key.
   */
  private Binding<Context> contextParameterBinding;
  private Binding<ReactiveDataFacade> mReactiveDataFacadeBinding;
  private Binding<HoustonProvider> mHoustonProviderBinding;
  private Binding<SharedPreferences> mSharedPreferencesBinding;
  private Binding<ObjectMapper> mObjectMapperBinding;
  private Binding<Context> mContextBinding;
  private Binding<AppMetadataHelper> mAppMetadataHelperBinding;

  /**
   * The false flag marks the binding as not a singleton, so each get call builds a new instance.
   */
  public TimeLineCustomItemsProvider$$InjectAdapter() {
    super("com.brivivel.android.app.providers.timeline.TimeLineCustomItemsProvider", "members/com.brivivel.android.app.providers.timeline.TimeLineCustomItemsProvider", false, TimeLineCustomItemsProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names; Context is requested twice, once for the constructor
    // and once for the field.
    contextParameterBinding = (Binding<Context>) linker.requestBinding("android.content.Context", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mReactiveDataFacadeBinding = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mHoustonProviderBinding = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mSharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mObjectMapperBinding = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mContextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
    mAppMetadataHelperBinding = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", TimeLineCustomItemsProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor's Context goes into getBindings; the six field bindings go into
    // injectMembersBindings, matching the split between get and injectMembers.
    getBindings.add(contextParameterBinding);
    injectMembersBindings.add(mReactiveDataFacadeBinding);
    injectMembersBindings.add(mHoustonProviderBinding);
    injectMembersBindings.add(mSharedPreferencesBinding);
    injectMembersBindings.add(mObjectMapperBinding);
    injectMembersBindings.add(mContextBinding);
    injectMembersBindings.add(mAppMetadataHelperBinding);
  }

  @Override
  public TimeLineCustomItemsProvider get() {
    TimeLineCustomItemsProvider result = new TimeLineCustomItemsProvider(contextParameterBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Works on an instance made elsewhere too, and needs the target fields to be non-private in this
   * package.
   */
  @Override
  public void injectMembers(TimeLineCustomItemsProvider object) {
    object.mReactiveDataFacade = mReactiveDataFacadeBinding.get();
    object.mHoustonProvider = mHoustonProviderBinding.get();
    object.mSharedPreferences = mSharedPreferencesBinding.get();
    object.mObjectMapper = mObjectMapperBinding.get();
    object.mContext = mContextBinding.get();
    object.mAppMetadataHelper = mAppMetadataHelperBinding.get();
  }

}
