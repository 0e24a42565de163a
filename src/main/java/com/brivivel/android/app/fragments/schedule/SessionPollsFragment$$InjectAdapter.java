/*
 * Supplies SessionPollsFragment instances to a Dagger object graph and fills their injected
 * fields. attach asks the Linker for the SocialProvider binding and for the members binding of
 * BaseAppFragment. getDependencies reports both bindings, and get builds a fragment and passes it
 * to injectMembers. injectMembers sets mSocialProvider and then lets the base-class binding fill
 * the inherited fields. attach must run before get or injectMembers, because both binding fields
 * stay null until then.
 */
package com.brivivel.android.app.fragments.schedule;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SessionPollsFragment$$InjectAdapter extends Binding<SessionPollsFragment> implements MembersInjector<SessionPollsFragment>, Provider<SessionPollsFragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<BaseAppFragment> supertype;

  public SessionPollsFragment$$InjectAdapter() {
    // The arguments are the provision key, the members-injection key, false so the binding is not
    // a singleton, and the class that requires it.
    super("com.brivivel.android.app.fragments.schedule.SessionPollsFragment", "members/com.brivivel.android.app.fragments.schedule.SessionPollsFragment", false, SessionPollsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", SessionPollsFragment.class, getClass().getClassLoader());
    // The trailing flags let the base class's members binding resolve even when that class has no
    // injected fields.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", SessionPollsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SessionPollsFragment get() {
    SessionPollsFragment result = new SessionPollsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SessionPollsFragment object) {
    object.mSocialProvider = mSocialProvider.get();
    // The base class's fields are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
