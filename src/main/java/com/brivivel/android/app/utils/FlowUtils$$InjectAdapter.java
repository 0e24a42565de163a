/*
 * A Dagger 1 binding that builds FlowUtils and fills its six injected fields. The linker first
 * calls attach, which resolves one binding for each field from its key string. getDependencies
 * then reports those bindings, all as members-injection dependencies. get() constructs a FlowUtils
 * with its no-argument constructor and then calls injectMembers, which copies each binding's value
 * into the matching field. attach must run before get or injectMembers, or the field bindings are
 * still null.
 */
package com.brivivel.android.app.utils;

import android.content.SharedPreferences;

import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FlowUtils$$InjectAdapter extends Binding<FlowUtils> implements MembersInjector<FlowUtils>, Provider<FlowUtils> {
    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<HoustonProvider> mHoustonProvider;
    private Binding<Boolean> isSingle;
    private Binding<String> eventId;
    private Binding<SharedPreferences> mSharedPreferences;
    private Binding<ObjectMapper> mMapper;

    public FlowUtils$$InjectAdapter() {
        // Passes the provide key, the members key and a singleton flag of false, so each get()
        // call builds a new FlowUtils.
        super("com.brivivel.android.app.utils.FlowUtils", "members/com.brivivel.android.app.utils.FlowUtils", false, FlowUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key string must exactly match a binding some module provides. Qualified keys take
        // the form "@annotation()/type", so @IsSingle Boolean and @EventId String resolve
        // separately from any unqualified Boolean or String.
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", FlowUtils.class, getClass().getClassLoader());
        mHoustonProvider = (Binding<HoustonProvider>) linker.requestBinding("com.brivivel.android.app.providers.HoustonProvider", FlowUtils.class, getClass().getClassLoader());
        isSingle = (Binding<Boolean>) linker.requestBinding("@com.brivivel.android.app.annotations.IsSingle()/java.lang.Boolean", FlowUtils.class, getClass().getClassLoader());
        eventId = (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.EventId()/java.lang.String", FlowUtils.class, getClass().getClassLoader());
        mSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@com.brivivel.android.app.annotations.ForApplication()/android.content.SharedPreferences", FlowUtils.class, getClass().getClassLoader());
        mMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", FlowUtils.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Everything goes into injectMembersBindings and nothing into getBindings, because the
        // constructor takes no arguments and only the fields are injected.
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mHoustonProvider);
        injectMembersBindings.add(isSingle);
        injectMembersBindings.add(eventId);
        injectMembersBindings.add(mSharedPreferences);
        injectMembersBindings.add(mMapper);
    }

    @Override
    public FlowUtils get() {
        FlowUtils result = new FlowUtils();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FlowUtils object) {
        // Assigns the fields directly. This works only because the FlowUtils fields are
        // package-private and this class lives in the same package.
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mHoustonProvider = mHoustonProvider.get();
        object.isSingle = isSingle.get();
        object.eventId = eventId.get();
        object.mSharedPreferences = mSharedPreferences.get();
        object.mMapper = mMapper.get();
    }
}
