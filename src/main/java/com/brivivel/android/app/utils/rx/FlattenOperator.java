package com.brivivel.android.app.utils.rx;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the items of each incoming list one by one, so Observable<List<T>> becomes Observable<T>.
 * Upstream is requested without bounds, which suits the finite lists it is used on.
 */
public class FlattenOperator<T> implements Observable.Operator<T, List<T>> {

    @Override
    public Subscriber<? super List<T>> call(final Subscriber<? super T> child) {
        Subscriber<List<T>> parent = new Subscriber<List<T>>() {
            @Override
            public void onNext(List<T> list) {
                for (T item : list) {
                    // Stops early when the child is done, e.g. after first() or take(n).
                    if (child.isUnsubscribed()) {
                        return;
                    }
                    child.onNext(item);
                }
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }
        };
        child.add(parent);
        return parent;
    }
}
