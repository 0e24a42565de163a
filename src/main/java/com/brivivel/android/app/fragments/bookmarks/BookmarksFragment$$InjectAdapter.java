/*
 * Dagger binding for the bookmarks fragment that creates new instances and fills their injected
 * fields. attach runs first and asks the Linker for one binding per injected field, plus a members
 * binding for BaseAppFragment. getDependencies then reports those bindings so the graph can check
 * them. get builds a fragment with the no-argument constructor and passes it to injectMembers.
 * injectMembers copies one value from each binding into the matching field, then lets the
 * BaseAppFragment binding inject the inherited fields.
 */
package com.brivivel.android.app.fragments.bookmarks;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.AppMetadataHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<BookmarksFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Injecting the annotated fields of supertypes.</li>
 * <li>Providing the implementation to {@code Provider<BookmarksFragment>}.</li>
 * </ul>
 */
public final class BookmarksFragment$$InjectAdapter extends Binding<BookmarksFragment> implements MembersInjector<BookmarksFragment>, Provider<BookmarksFragment> {
  /**
   * Null until attach runs, so getDependencies, get and injectMembers must only be called after
   * linking.
   */
  private Binding<String> mBriefcaseEventId;
  private Binding<HoustonProvider> mHoustonProvider;
  private Binding<ReactiveDataFacade> mReactiveDataFacade;
  private Binding<String> mEventId;
  private Binding<AppMetadataHelper> mAppMetadataHelper;
  private Binding<HelperRepository> mHelperRepository;
  private Binding<BriefcaseHelper> briefcaseHelper;
  private Binding<BaseAppFragment> supertype;

  /**
   * Passes the provide key, the members key prefixed with "members/", false for the singleton flag
   * and the class as requiredBy, so each get call builds a new fragment.
   */
  public BookmarksFragment$$InjectAdapter() {
    super("com.brivivel.android.app.fragments.bookmarks.BookmarksFragment", "members/com.brivivel.android.app.fragments.bookmarks.BookmarksFragment", false, BookmarksFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both String fields use qualified keys of the form "@Annotation()/java.lang.String", so the
    // briefcase event id and the event id resolve to separate bindings.
    mBriefcaseEventId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.BriefcaseEventId()/java.lang.String", BookmarksFragment.class, getClass().getClassLoader());
    mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", BookmarksFragment.class, getClass().getClassLoader());
    mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", BookmarksFragment.class, getClass().getClassLoader());
    mEventId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.EventId()/java.lang.String", BookmarksFragment.class, getClass().getClassLoader());
    mAppMetadataHelper = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", BookmarksFragment.class, getClass().getClassLoader());
    mHelperRepository = (Binding<HelperRepository>) linker.requestBinding("com.brivivel.android.app.repository.HelperRepository", BookmarksFragment.class, getClass().getClassLoader());
    briefcaseHelper = (Binding<BriefcaseHelper>) linker.requestBinding("com.brivivel.android.app.persistance.BriefcaseHelper", BookmarksFragment.class, getClass().getClassLoader());
    // Uses the "members/" key, so this binding injects the fields declared in BaseAppFragment
    // rather than constructing one.
    supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", BookmarksFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of the dependencies for the class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into getBindings, because the constructor
    // takes no arguments.
    injectMembersBindings.add(mBriefcaseEventId);
    injectMembersBindings.add(mHoustonProvider);
    injectMembersBindings.add(mReactiveDataFacade);
    injectMembersBindings.add(mEventId);
    injectMembersBindings.add(mAppMetadataHelper);
    injectMembersBindings.add(mHelperRepository);
    injectMembersBindings.add(briefcaseHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally provide a constructed and injected {@link BookmarksFragment}.
   */
  @Override
  public BookmarksFragment get() {
    // The fragment is constructed first and only then injected, so the fields are still null
    // inside the constructor.
    BookmarksFragment result = new BookmarksFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject an existing object with the fields and methods could be provided.
   */
  @Override
  public void injectMembers(BookmarksFragment object) {
    // Each get call reads the current value from the linked binding and assigns it to the
    // package-visible field.
    object.mBriefcaseEventId = mBriefcaseEventId.get();
    object.mHoustonProvider = mHoustonProvider.get();
    object.mReactiveDataFacade = mReactiveDataFacade.get();
    object.mEventId = mEventId.get();
    object.mAppMetadataHelper = mAppMetadataHelper.get();
    object.mHelperRepository = mHelperRepository.get();
    object.briefcaseHelper = briefcaseHelper.get();
    // Runs after the subclass fields are set, so the inherited fields are filled last.
    supertype.injectMembers(object);
  }

}
