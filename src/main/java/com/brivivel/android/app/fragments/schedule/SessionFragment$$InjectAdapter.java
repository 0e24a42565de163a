/*
 * Dagger binding for SessionFragment that both builds the fragment and fills its injected fields.
 * attach looks up one binding for each injected field, plus the members binding of
 * BaseAppFragment. getDependencies reports those same five bindings to the graph. injectMembers
 * copies each binding's current value into the fragment, then lets the supertype binding fill the
 * inherited fields. get creates the fragment through its no-argument constructor and runs the same
 * injection. attach therefore has to run before get or injectMembers, because until then every
 * binding field is null.
 */
package com.brivivel.android.app.fragments.schedule;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.repository.HelperRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between each schedule detailer fields and the dependencies for injection.
 */
public final class SessionFragment$$InjectAdapter extends Binding<SessionFragment>
        implements MembersInjector<SessionFragment>, Provider<SessionFragment> {
    /**
     * The key requested for this field carries the BriefcaseEventId qualifier, so only a String
     * bound under that qualifier satisfies it, not any plain String in the graph.
     */
    private Binding<String> mBriefcaseEventId;
    private Binding<HelperRepository> mHelperRepository;
    private Binding<SocialProvider> mSocialProvider;
    private Binding<KeenHelper> mKeenHelper;
    /**
     * Members binding of the parent class. It injects the fields that BaseAppFragment declares,
     * which this adapter never assigns itself.
     */
    private Binding<BaseAppFragment> supertype;

    public SessionFragment$$InjectAdapter() {
        // The provide key is the bare class name and the members key has the members/ prefix. The
        // false marks the binding as not a singleton, so each call to get builds a new fragment.
        super("com.brivivel.android.app.fragments.schedule.SessionFragment", "members/com.brivivel.android.app.fragments.schedule.SessionFragment", false, SessionFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * Attaches to this {@code Binding} the {@code Binding}s originating from {@link #getDependencies}.
     *
     * @param linker where to find the dependencies.
     */
    @Override
    public void attach(Linker linker) {
        mBriefcaseEventId =
            (Binding<String>) linker.requestBinding("@com.brivivel.android.app.annotations.BriefcaseEventId()/java.lang.String",
                                                    SessionFragment.class, getClass().getClassLoader());
        mHelperRepository =
            (Binding<HelperRepository>) linker.requestBinding("com.brivivel.android.app.repository.HelperRepository",
                                                               SessionFragment.class, getClass().getClassLoader());
        mSocialProvider =
            (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider",
                                                    SessionFragment.class, getClass().getClassLoader());
        mKeenHelper =
            (Binding<KeenHelper>) linker.requestBinding("com.brivivel.android.app.keen.KeenHelper",
                                                    SessionFragment.class, getClass().getClassLoader());
        supertype =
            (Binding<BaseAppFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.base.BaseAppFragment",
                                                                     SessionFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc} Adds this {@code Binding}'s dependencies to the member injection dependency set.
     *
     * @param getBindings Set of dependencies that must be expanded to include constructor
     * injections.
     * @param injectMembersBindings Set of dependencies that must be expanded to include member
     * injections.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the member-injection set and getBindings is left untouched,
        // because the fragment is created through a constructor that takes no arguments.
        injectMembersBindings.add(mBriefcaseEventId);
        injectMembersBindings.add(mHelperRepository);
        injectMembersBindings.add(mSocialProvider);
        injectMembersBindings.add(mKeenHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SessionFragment get() {
        SessionFragment result = new SessionFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SessionFragment object) {
        // Each get on a field binding is made at injection time, so the fragment receives whatever
        // value the graph provides at that moment.
        object.mBriefcaseEventId = mBriefcaseEventId.get();
        object.mHelperRepository = mHelperRepository.get();
        object.mSocialProvider = mSocialProvider.get();
        object.mKeenHelper = mKeenHelper.get();
        // Runs after the four fields of this class are set, so the inherited BaseAppFragment
        // fields are filled last.
        supertype.injectMembers(object);
    }
}
