/*
 * Resolves the fragment's dependencies through a Dagger linker and applies them. attach must run
 * first to look up the RssClient binding and the base class's members binding. After that, get
 * builds a fragment with its no-arg constructor and injectMembers fills the client field before
 * handing the object to the base class injection.
 */
package com.brivivel.android.app.fragments.guide;

import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.rest.RssClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link NewsQueryFragment} objects and injects their members.
 */
public final class NewsQueryFragment$$InjectAdapter extends Binding<NewsQueryFragment>
    implements MembersInjector<NewsQueryFragment>, Provider<NewsQueryFragment> {
  private Binding<RssClient> mRssClient;

  /**
   * Members-only binding for BaseQueryFragment, so fields declared in the base class are injected
   * as well.
   */
  private Binding<BaseQueryFragment> supertype;

  public NewsQueryFragment$$InjectAdapter() {
    super("com.brivivel.android.app.fragments.guide.NewsQueryFragment", "members/com.brivivel.android.app.fragments.guide.NewsQueryFragment", false, NewsQueryFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mRssClient = (Binding<RssClient>) linker.requestBinding("com.brivivel.android.app.rest.RssClient", NewsQueryFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseQueryFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseQueryFragment", NewsQueryFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed only as members-injection dependencies, because construction uses
    // the no-arg constructor and needs nothing.
    injectMembersBindings.add(mRssClient);
    injectMembersBindings.add(supertype);
  }

  @Override public NewsQueryFragment get() {
    NewsQueryFragment result = new NewsQueryFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NewsQueryFragment object) {
    object.mRssClient = mRssClient.get();
    // Runs after this class's own field is set, so base class fields are filled last.
    supertype.injectMembers(object);
  }

}
