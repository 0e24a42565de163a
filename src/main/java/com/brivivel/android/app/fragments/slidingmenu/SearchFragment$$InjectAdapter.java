package com.brivivel.android.app.fragments.slidingmenu;

import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SearchFragment>} which injects the members of a SearchFragment
 * created through its no-arg constructor.
 */
public final class SearchFragment$$InjectAdapter extends Binding<SearchFragment> implements MembersInjector<SearchFragment>, Provider<SearchFragment> {
  /**
   * Bindings stay null until attach() is called, and get() or injectMembers() needs them set by
   * then.
   */
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<String> mBriefcaseEventId;
  private Binding<SearchableFragment> supertype;

  public SearchFragment$$InjectAdapter() {
    // The first key names the provided type and the second the members-injection key. The class is
    // passed to the superclass with them.
    super("com.brivivel.android.app.fragments.slidingmenu.SearchFragment", "members/com.brivivel.android.app.fragments.slidingmenu.SearchFragment", false, SearchFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", SearchFragment.class, getClass().getClassLoader());
    // The key carries the BriefcaseEventId qualifier, so it resolves only to a String bound with
    // that qualifier and not to a plain String.
    mBriefcaseEventId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.BriefcaseEventId()/java.lang.String", SearchFragment.class, getClass().getClassLoader());
    // Resolves the members injector of SearchableFragment so that injectMembers can fill the
    // inherited fields as well.
    supertype = (Binding<SearchableFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.SearchableFragment", SearchFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for bindings/providers
   * that are needed for this binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mBriefcaseEventId);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an injected instance of the SearchFragment. The injector
   * assigns the member variables _after_ the class instance was
   * constructed by the no-arg constructor.
   */
  @Override
  public SearchFragment get() {
    SearchFragment result = new SearchFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member variables of the given SearchFragment, then those of its supertype.
   */
  @Override
  public void injectMembers(SearchFragment object) {
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mBriefcaseEventId = mBriefcaseEventId.get();
    // Runs after this class's own fields are set, so this class's injected fields are filled
    // before those of the supertype.
    supertype.injectMembers(object);
  }

}
