/*
 * Injects the dependencies of a BookmarkEventFragment and can also create one. attach looks up a
 * binding for each dependency by its key string, and getDependencies reports those bindings to the
 * graph. injectMembers then fills the fragment's three fields from those bindings and delegates to
 * the BaseAppFragment members binding. Because attach sets every binding, it must run before get
 * or injectMembers.
 */
package com.brivivel.android.app.fragments.bookmarks;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code
 * dagger.internal.Binding
 * } implementation which injects the {@code @Inject} annotated
 * fields in the {@link BookmarkEventFragment} class.
 */
public final class BookmarkEventFragment$$InjectAdapter extends Binding<BookmarkEventFragment> implements MembersInjector<BookmarkEventFragment>, Provider<BookmarkEventFragment> {
    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<String> mAppId;
    private Binding<AppMetadataHelper> mAppMetadataHelper;
    private Binding<BaseAppFragment> supertype;

    public BookmarkEventFragment$$InjectAdapter() {
        // Registers both the provider key and the "members/" key for the fragment; the false
        // argument marks the binding as not a singleton, so each get builds a new instance.
        super("com.brivivel.android.app.fragments.bookmarks.BookmarkEventFragment", "members/com.brivivel.android.app.fragments.bookmarks.BookmarkEventFragment", false, BookmarkEventFragment.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void attach(Linker linker) {
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", BookmarkEventFragment.class, getClass().getClassLoader());
        // The key carries the @AppId qualifier as a prefix, so only a String bound with that
        // qualifier satisfies this field, not any unqualified String.
        mAppId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.AppId()/java.lang.String", BookmarkEventFragment.class, getClass().getClassLoader());
        mAppMetadataHelper = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", BookmarkEventFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment", BookmarkEventFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four bindings are declared as members-injection dependencies so the linker can check
        // that they resolve when the graph is validated.
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mAppId);
        injectMembersBindings.add(mAppMetadataHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public BookmarkEventFragment get() {
        // Builds the fragment with its no-arg constructor and then fills its fields, so callers of
        // get receive a fully injected instance.
        BookmarkEventFragment result = new BookmarkEventFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BookmarkEventFragment object) {
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mAppId = mAppId.get();
        object.mAppMetadataHelper = mAppMetadataHelper.get();
        // Runs after this class's own fields are set, so the base class's injected fields are also
        // populated before the object is used.
        supertype.injectMembers(object);
    }

}
