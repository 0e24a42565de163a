/*
 * Dagger binding that builds ChangePasswordFragment instances and fills their injected fields.
 * attach asks the linker for two bindings: the SocialProvider binding and the members-only binding
 * of BaseAppFragment. getDependencies reports both of them to the graph. get constructs a fragment
 * and hands it to injectMembers. That method sets mSocialProvider and then lets the supertype
 * binding fill the base-class fields. attach must run first, because until then both binding
 * fields are null.
 */
package com.brivivel.android.app.fragments.profile;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangePasswordFragment$$InjectAdapter extends Binding<ChangePasswordFragment> implements MembersInjector<ChangePasswordFragment>, Provider<ChangePasswordFragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<BaseAppFragment> supertype;

  public ChangePasswordFragment$$InjectAdapter() {
    // The plain class name is the key for requests for the fragment itself, and the "members/" key
    // is for requests that only inject fields; false means no singleton, so each get() makes a
    // fresh fragment.
    super("com.brivivel.android.app.fragments.profile.ChangePasswordFragment", "members/com.brivivel.android.app.fragments.profile.ChangePasswordFragment", false, ChangePasswordFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", ChangePasswordFragment.class, getClass().getClassLoader());
    // The trailing false, true flags let BaseAppFragment be linked even when it declares no
    // injectable fields of its own.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", ChangePasswordFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set and none into getBindings, because the no-argument constructor
    // needs nothing; only field injection uses them.
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangePasswordFragment get() {
    ChangePasswordFragment result = new ChangePasswordFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangePasswordFragment object) {
    object.mSocialProvider = mSocialProvider.get();
    // The fragment's own field is set before the base-class fields are injected.
    supertype.injectMembers(object);
  }

}
