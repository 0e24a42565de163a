/*
 * Adapts _lambda$onCreate$464 of one LikesListFragment to RxJava's Action1. Each factory call
 * builds a new object bound to the given fragment, and call casts its argument to Set before
 * forwarding it.
 */
package com.brivivel.android.app.fragments;

import java.util.Set;

import rx.functions.Action1;

final /* synthetic */ class LikesListFragment$$Lambda$5 implements Action1 {
    private final LikesListFragment arg$1;

    private LikesListFragment$$Lambda$5(LikesListFragment likesListFragment) {
        this.arg$1 = likesListFragment;
    }

    public static Action1 lambdaFactory$(LikesListFragment likesListFragment) {
        return new LikesListFragment$$Lambda$5(likesListFragment);
    }

    public void call(Object obj) {
        this.arg$1._lambda$onCreate$464((Set) obj);
    }
}
