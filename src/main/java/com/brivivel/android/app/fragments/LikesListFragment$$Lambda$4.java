/*
 * Adapts the static LikesListFragment._lambda$onCreate$463 to RxJava's Func2. One shared,
 * stateless instance casts its two arguments to Set and Attendee and returns that method's result.
 */
package com.brivivel.android.app.fragments;

import com.brivivel.android.app.model.attendee.Attendee;

import java.util.Set;

import rx.functions.Func2;

final /* synthetic */ class LikesListFragment$$Lambda$4 implements Func2 {
    private static final LikesListFragment$$Lambda$4 instance = new LikesListFragment$$Lambda$4();

    private LikesListFragment$$Lambda$4() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj, Object obj2) {
        return LikesListFragment._lambda$onCreate$463((Set) obj, (Attendee) obj2);
    }
}
