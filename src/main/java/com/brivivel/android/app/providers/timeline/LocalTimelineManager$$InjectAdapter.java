/*
 * Lets a Dagger object graph build LocalTimelineManager instances and fill their fields. The
 * linker calls attach first to resolve the five dependency bindings, and getDependencies then
 * reports them. get and injectMembers read each binding only after that linking, so calling them
 * earlier would fail on the still-null binding fields.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;

import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LocalTimelineManager$$InjectAdapter extends Binding<LocalTimelineManager> implements MembersInjector<LocalTimelineManager>, Provider<LocalTimelineManager> {
    private Binding<SocialProvider> mSocialProvider;
    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<KeenHelper> mKeenHelper;
    private Binding<OkHttpClient> mOkClient;
    private Binding<Context> ctx;

    public LocalTimelineManager$$InjectAdapter() {
        super("com.brivivel.android.app.providers.timeline.LocalTimelineManager", "members/com.brivivel.android.app.providers.timeline.LocalTimelineManager", true, LocalTimelineManager.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each dependency is looked up by its fully qualified type name, with
        // LocalTimelineManager.class recorded as the type that needs it.
        mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", LocalTimelineManager.class, getClass().getClassLoader());
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", LocalTimelineManager.class, getClass().getClassLoader());
        mKeenHelper = (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper", LocalTimelineManager.class, getClass().getClassLoader());
        mOkClient = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", LocalTimelineManager.class, getClass().getClassLoader());
        ctx = (Binding<Context>) linker.requestBinding("android.content.Context", LocalTimelineManager.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members set and none into getBindings, since the manager's
        // constructor takes no arguments and every dependency arrives by field.
        injectMembersBindings.add(mSocialProvider);
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mKeenHelper);
        injectMembersBindings.add(mOkClient);
        injectMembersBindings.add(ctx);
    }

    @Override
    public LocalTimelineManager get() {
        LocalTimelineManager result = new LocalTimelineManager();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LocalTimelineManager object) {
        // Fields are written directly, so they must stay non-private in LocalTimelineManager; a
        // new @Inject field there needs a matching binding field, attach request, dependency entry
        // and assignment here.
        object.mSocialProvider = mSocialProvider.get();
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mKeenHelper = mKeenHelper.get();
        object.mOkClient = mOkClient.get();
        object.ctx = ctx.get();
    }
}
