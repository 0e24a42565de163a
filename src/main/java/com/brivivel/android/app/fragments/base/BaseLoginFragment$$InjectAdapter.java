/*
 * Supplies BaseLoginFragment's injected fields through Dagger's members-injection contract. attach
 * looks up one binding per field by key, getDependencies reports those bindings so the graph can
 * check them, and injectMembers copies each binding's current value into the fragment. attach must
 * run before injectMembers, because every binding field stays null until then.
 */
package com.brivivel.android.app.fragments.base;

import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseLoginFragment$$InjectAdapter extends Binding<BaseLoginFragment> implements MembersInjector<BaseLoginFragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<ObjectMapper> mMapper;
  private Binding<KeenHelper> mKeenHelper;
  private Binding<AppMetadataHelper> mAppMetadataHelper;
  private Binding<FlowUtils> mFlowUtils;
  private Binding<String> appId;
  private Binding<BaseAppFragment> supertype;

  public BaseLoginFragment$$InjectAdapter() {
    // The null provide key and the "members/" key register this binding for field injection only;
    // it never constructs a fragment. The false argument marks it as not a singleton.
    super(null, "members/com.brivivel.android.app.fragments.base.BaseLoginFragment", false, BaseLoginFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", BaseLoginFragment.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", BaseLoginFragment.class, getClass().getClassLoader());
    mMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", BaseLoginFragment.class, getClass().getClassLoader());
    mKeenHelper = (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper", BaseLoginFragment.class, getClass().getClassLoader());
    mAppMetadataHelper = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", BaseLoginFragment.class, getClass().getClassLoader());
    mFlowUtils = (Binding<FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", BaseLoginFragment.class, getClass().getClassLoader());
    // The key puts the AppId qualifier in front of the type, so the String bound under that
    // qualifier is chosen rather than an unqualified String.
    appId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.AppId()/java.lang.String", BaseLoginFragment.class, getClass().getClassLoader());
    // This asks for BaseAppFragment's members binding, so the superclass fields are filled by that
    // class's own binding. It uses the overload that takes two extra flags.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", BaseLoginFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into injectMembersBindings and none into getBindings, because this
    // binding only fills fields and never provides an instance.
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mMapper);
    injectMembersBindings.add(mKeenHelper);
    injectMembersBindings.add(mAppMetadataHelper);
    injectMembersBindings.add(mFlowUtils);
    injectMembersBindings.add(appId);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseLoginFragment object) {
    object.mSocialProvider = mSocialProvider.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mMapper = mMapper.get();
    object.mKeenHelper = mKeenHelper.get();
    object.mAppMetadataHelper = mAppMetadataHelper.get();
    object.mFlowUtils = mFlowUtils.get();
    object.appId = appId.get();
    // The superclass binding runs after this class's seven fields are set, so a fragment is
    // complete only after this line.
    supertype.injectMembers(object);
  }
}
