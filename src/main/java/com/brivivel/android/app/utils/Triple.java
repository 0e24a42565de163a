package com.brivivel.android.app.utils;

/**
 * Three values kept together, like android.util.Pair with one more slot.
 */
public class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Static form so it can serve as a Func3 method reference, e.g. in combineLatest.
     */
    public static <A, B, C> Triple<A, B, C> makeTriple(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }
}
