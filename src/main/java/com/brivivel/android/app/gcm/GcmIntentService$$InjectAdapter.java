/*
 * Lets a Dagger object graph create and field-inject GcmIntentService. attach must run first,
 * because it fills the three binding fields that get and injectMembers read. getDependencies
 * reports those bindings only as members-injection dependencies, since the service has a
 * no-argument constructor. get builds a new service and then runs the same field injection that
 * injectMembers does on an existing instance.
 */
package com.brivivel.android.app.gcm;

import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GcmIntentService$$InjectAdapter extends Binding<GcmIntentService>
        implements MembersInjector<GcmIntentService>, Provider<GcmIntentService> {

    private Binding<ReactiveDataFacade> mReactiveDataFacade;
    private Binding<BriefcaseHelper> mBriefcaseHelper;
    private Binding<AppMetadataHelper> mAppMetadataHelper;

    public GcmIntentService$$InjectAdapter() {
        // The first key is for providing the type and the second for injecting members; false
        // marks the binding as not a singleton, so every get() builds a new service.
        super("com.brivivel.android.app.gcm.GcmIntentService", "members/com.brivivel.android.app.gcm.GcmIntentService", false, GcmIntentService.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each dependency is looked up by its fully qualified type name, with
        // GcmIntentService.class recorded as the class that requires it.
        mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker.requestBinding("com.brivivel.android.app.providers.ReactiveDataFacade", GcmIntentService.class, getClass().getClassLoader());
        mBriefcaseHelper = (Binding<BriefcaseHelper>) linker.requestBinding("com.brivivel.android.app.persistance.BriefcaseHelper", GcmIntentService.class, getClass().getClassLoader());
        mAppMetadataHelper = (Binding<AppMetadataHelper>) linker.requestBinding("com.brivivel.android.app.utils.AppMetadataHelper", GcmIntentService.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mReactiveDataFacade);
        injectMembersBindings.add(mBriefcaseHelper);
        injectMembersBindings.add(mAppMetadataHelper);
    }

    @Override
    public GcmIntentService get() {
        GcmIntentService result = new GcmIntentService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GcmIntentService object) {
        // Assigning directly only compiles because the service declares these fields
        // package-private and this adapter lives in the same package.
        object.mReactiveDataFacade = mReactiveDataFacade.get();
        object.mBriefcaseHelper = mBriefcaseHelper.get();
        object.mAppMetadataHelper = mAppMetadataHelper.get();
    }

}
