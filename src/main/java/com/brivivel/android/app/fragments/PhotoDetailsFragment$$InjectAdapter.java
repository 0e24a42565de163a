/*
 * Supplies PhotoDetailsFragment instances to Dagger and fills their injected fields. attach looks
 * up one binding for each of the five injected fields, plus a members-only binding for
 * BaseAppFragment. getDependencies reports those six bindings to the graph. injectMembers copies
 * each binding's value into the matching field and then lets the supertype binding fill the
 * inherited fields. get builds a new fragment and routes it through injectMembers. attach must run
 * before get or injectMembers, because every binding field stays null until then.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation for
 * {@link PhotoDetailsFragment} as required by Dagger.
 */
public final class PhotoDetailsFragment$$InjectAdapter
	  extends Binding<PhotoDetailsFragment>
	  implements MembersInjector<PhotoDetailsFragment>, Provider<PhotoDetailsFragment> {
	private Binding<KeenHelper> mKeenHelper;
	private Binding<SocialProvider> mSocialProvider;
	private Binding<ReactiveDataFacade> mReactiveDataFacade;
	private Binding<FlowUtils> mFlowUtils;
	private Binding<LocalTimelineManager> mLocalTimelineManager;
	/**
	 * Keyed with the "members/" prefix, so it only injects the fields declared in BaseAppFragment
	 * and is never used to construct one.
	 */
	private Binding<BaseAppFragment> supertype;

	public PhotoDetailsFragment$$InjectAdapter() {
		// The first key is the key this binding is provided under and the second is its
		// members-injection key. false marks it as not a singleton, so each get call returns a new
		// fragment.
		super(
			  "com.brivivel.android.app.fragments.PhotoDetailsFragment",
			  "members/com.brivivel.android.app.fragments.PhotoDetailsFragment",
			  false,
			  PhotoDetailsFragment.class
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Each key is the plain class name of the field's type, so whatever the graph binds to
		// that type is what the fragment receives.
		mKeenHelper = (Binding<KeenHelper>) linker
			  .requestBinding(
				    "com.brivivel.android.app.keen.KeenHelper",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader()
			  );
		mSocialProvider = (Binding<SocialProvider>) linker
			  .requestBinding(
				    "com.brivivel.android.app.providers.SocialProvider",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader()
			  );
		mReactiveDataFacade = (Binding<ReactiveDataFacade>) linker
			  .requestBinding(
				    "com.brivivel.android.app.providers.ReactiveDataFacade",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader()
			  );
		mFlowUtils = (Binding<FlowUtils>) linker
			  .requestBinding(
				    "com.brivivel.android.app.utils.FlowUtils",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader()
			  );
		mLocalTimelineManager = (Binding<LocalTimelineManager>) linker
			  .requestBinding(
				    "com.brivivel.android.app.providers.timeline.LocalTimelineManager",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader()
			  );
		// The two extra flags let the lookup succeed even if BaseAppFragment has no injectable
		// members of its own.
		supertype = (Binding<BaseAppFragment>) linker
			  .requestBinding(
				    "members/com.brivivel.android.app.fragments.base.BaseAppFragment",
				    PhotoDetailsFragment.class,
				    getClass().getClassLoader(),
				    false,
				    true
			  );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getDependencies(
		  Set<Binding<?>> getBindings,
		  Set<Binding<?>> injectMembersBindings
	) {
		// All six go into injectMembersBindings and none into getBindings, because the fragment is
		// built with its no-argument constructor and receives everything through fields.
		injectMembersBindings.add(mKeenHelper);
		injectMembersBindings.add(mSocialProvider);
		injectMembersBindings.add(mReactiveDataFacade);
		injectMembersBindings.add(mFlowUtils);
		injectMembersBindings.add(mLocalTimelineManager);
		injectMembersBindings.add(supertype);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PhotoDetailsFragment get() {
		PhotoDetailsFragment result = new PhotoDetailsFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void injectMembers(PhotoDetailsFragment object) {
		object.mKeenHelper = mKeenHelper.get();
		object.mSocialProvider = mSocialProvider.get();
		object.mReactiveDataFacade = mReactiveDataFacade.get();
		object.mFlowUtils = mFlowUtils.get();
		object.mLocalTimelineManager = mLocalTimelineManager.get();
		// Inherited fields are filled last, after this class's five fields.
		supertype.injectMembers(object);
	}

}
