/*
 * Dagger binding for ResetPasswordStep1Fragment, built the same way as the change-password
 * adapter. The linker supplies a SocialProvider binding and a members-only BaseAppFragment binding
 * in attach, and getDependencies reports both. get builds the fragment with its no-argument
 * constructor and injects it. injectMembers assigns the provider before base-class injection runs,
 * so attach must precede both.
 */
package com.brivivel.android.app.fragments.profile;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResetPasswordStep1Fragment$$InjectAdapter extends Binding<ResetPasswordStep1Fragment> implements MembersInjector<ResetPasswordStep1Fragment>, Provider<ResetPasswordStep1Fragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<BaseAppFragment> supertype;

  public ResetPasswordStep1Fragment$$InjectAdapter() {
    // The first key serves requests for the fragment, the "members/" key serves field-only
    // injection, and false means each get() returns a new instance.
    super("com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment", "members/com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment", false, ResetPasswordStep1Fragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", ResetPasswordStep1Fragment.class, getClass().getClassLoader());
    // With these flags the base class may be linked even if it has no injectable fields.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", ResetPasswordStep1Fragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Field injection is the only consumer, so nothing is added to getBindings.
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResetPasswordStep1Fragment get() {
    ResetPasswordStep1Fragment result = new ResetPasswordStep1Fragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResetPasswordStep1Fragment object) {
    object.mSocialProvider = mSocialProvider.get();
    supertype.injectMembers(object);
  }

}
