/*
 * Adapts the static LikesListFragment._lambda$onCreate$465 to RxJava's Action1 for Throwable
 * values. Every factory call returns the one shared, stateless instance.
 */
package com.brivivel.android.app.fragments;

import rx.functions.Action1;

final /* synthetic */ class LikesListFragment$$Lambda$6 implements Action1 {
    private static final LikesListFragment$$Lambda$6 instance = new LikesListFragment$$Lambda$6();

    private LikesListFragment$$Lambda$6() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        LikesListFragment._lambda$onCreate$465((Throwable) obj);
    }
}
