/*
 * Wires Dagger dependencies into a BaseAppActivity. The constructor registers the type's provide
 * key and its members/ key. attach asks the Linker for one binding per injected field, plus
 * BaseActivity's members binding, and getDependencies reports them as members-injection needs.
 * injectMembers then copies each binding's value into the activity's fields and hands off to the
 * superclass binding. attach must run before get or injectMembers, since the binding fields stay
 * null until then.
 */
package com.brivivel.android.app.activities.base;

import android.content.SharedPreferences;

import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.AppMetadataHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BaseAppActivity$$InjectAdapter extends Binding<BaseAppActivity> implements MembersInjector<BaseAppActivity>, Provider<BaseAppActivity> {
  private Binding<HoustonProvider> mHoustonProvider;
  private Binding<HelperRepository> mHelperRepository;
  private Binding<String> mBriefcaseEventId;
  private Binding<SharedPreferences> mAppSharedPreferences;
  private Binding<SharedPreferences> mEventSharedPreferences;
  private Binding<AppMetadataHelper> mAppMetadataHelper;
  private Binding<BaseActivity> supertype;

  public BaseAppActivity$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so get builds a new activity on
    // each call.
    super("com.brivivel.android.app.activities.base.BaseAppActivity", "members/com.brivivel.android.app.activities.base.BaseAppActivity", false, BaseAppActivity.class);
  }

  @Override public void attach(Linker linker) {
    mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", BaseAppActivity.class, getClass().getClassLoader());
    mHelperRepository = (Binding<HelperRepository>) linker.requestBinding("com.brivivel.android.app.repository.HelperRepository", BaseAppActivity.class, getClass().getClassLoader());
    // The qualifier annotation is part of the key string, so the ForApplication SharedPreferences
    // below and the unqualified one after it resolve to separate bindings.
    mBriefcaseEventId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.BriefcaseEventId()/java.lang.String", BaseAppActivity.class, getClass().getClassLoader());
    mAppSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@com.brivivel.android.app.annotations.ForApplication()/android.content.SharedPreferences", BaseAppActivity.class, getClass().getClassLoader());
    mEventSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", BaseAppActivity.class, getClass().getClassLoader());
    mAppMetadataHelper = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", BaseAppActivity.class, getClass().getClassLoader());
    // The binding returned here injects BaseActivity's own fields into the same object rather than
    // creating one.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.brivivel.android.app.activities.base.BaseActivity", BaseAppActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members-injection set and none into getBindings, because this
    // adapter only fills fields and calls a no-argument constructor.
    injectMembersBindings.add(mHoustonProvider);
    injectMembersBindings.add(mHelperRepository);
    injectMembersBindings.add(mBriefcaseEventId);
    injectMembersBindings.add(mAppSharedPreferences);
    injectMembersBindings.add(mEventSharedPreferences);
    injectMembersBindings.add(mAppMetadataHelper);
    injectMembersBindings.add(supertype);
  }

  @Override public BaseAppActivity get() {
    BaseAppActivity result = new BaseAppActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BaseAppActivity object) {
    object.mHoustonProvider = mHoustonProvider.get();
    object.mHelperRepository = mHelperRepository.get();
    object.mBriefcaseEventId = mBriefcaseEventId.get();
    object.mAppSharedPreferences = mAppSharedPreferences.get();
    object.mEventSharedPreferences = mEventSharedPreferences.get();
    object.mAppMetadataHelper = mAppMetadataHelper.get();
    // Superclass fields are injected last, after this class's six fields are set.
    supertype.injectMembers(object);
  }
}
