/*
 * Dagger binding for SendMessageFragment that fills its four @Inject fields and then those
 * declared by BasePostFragment. The object graph calls attach first to resolve each dependency's
 * binding by its key. It then reads getDependencies to link them. Only after that may get or
 * injectMembers run, because until attach runs every binding field is still null.
 */
package com.brivivel.android.app.fragments.create_post;

import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendMessageFragment$$InjectAdapter extends Binding<SendMessageFragment> implements MembersInjector<SendMessageFragment>, Provider<SendMessageFragment> {
  private Binding<SocialProvider> mSocialProvider;
  private Binding<ObjectMapper> mObjectMapper;
  private Binding<FlowUtils> mFlowUtils;
  private Binding<LocalTimelineManager> mLocalTimelineManager;
  /**
   * Members-only binding of the parent class, used to fill the fields BasePostFragment declares
   * after this class's own four are set.
   */
  private Binding<BasePostFragment> supertype;

  public SendMessageFragment$$InjectAdapter() {
    // Both the provide key and the members/ key name this class, and false marks it as not a
    // singleton, so each get builds a new fragment.
    super("com.brivivel.android.app.fragments.create_post.SendMessageFragment", "members/com.brivivel.android.app.fragments.create_post.SendMessageFragment", false, SendMessageFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mSocialProvider = (Binding<SocialProvider>) linker.requestBinding("com.brivivel.android.app.providers.SocialProvider", SendMessageFragment.class, getClass().getClassLoader());
    mObjectMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SendMessageFragment.class, getClass().getClassLoader());
    mFlowUtils = (Binding<FlowUtils>) linker.requestBinding("com.brivivel.android.app.utils.FlowUtils", SendMessageFragment.class, getClass().getClassLoader());
    mLocalTimelineManager = (Binding<LocalTimelineManager>) linker.requestBinding("com.brivivel.android.app.providers.timeline.LocalTimelineManager", SendMessageFragment.class, getClass().getClassLoader());
    // Requested by its members/ key because only field injection of the parent is wanted, not
    // construction; the false flag lets the parent declare no injectable members without failing.
    supertype = (Binding<BasePostFragment>) linker.requestBinding("members/com.brivivel.android.app.fragments.create_post.BasePostFragment", SendMessageFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set because all of them are used for field injection;
    // getBindings is left empty.
    injectMembersBindings.add(mSocialProvider);
    injectMembersBindings.add(mObjectMapper);
    injectMembersBindings.add(mFlowUtils);
    injectMembersBindings.add(mLocalTimelineManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SendMessageFragment get() {
    SendMessageFragment result = new SendMessageFragment();
    // A new instance from the no-arg constructor gets its fields by the same path as an existing
    // fragment.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendMessageFragment object) {
    object.mSocialProvider = mSocialProvider.get();
    object.mObjectMapper = mObjectMapper.get();
    object.mFlowUtils = mFlowUtils.get();
    object.mLocalTimelineManager = mLocalTimelineManager.get();
    // Parent fields are filled last, after this class's four.
    supertype.injectMembers(object);
  }

}
