/*
 * Builds ItemStreamer instances that share the injected ObjectMapper and SharedPreferences, so
 * both fields must be injected before any createStreamer call. Only the four-argument overload
 * passes a persistence key and item class. The others pass null for both, so their initial list
 * always comes from loading the source. The one-argument overload uses an identity transform.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.data.Streamable;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class ItemStreamerProvider {

    @Inject
    ObjectMapper mMapper;

    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * ItemStreamer prefixes the key, and clazz types the saved list's elements when they are read
     * back.
     */
    public <I extends Identifiable, T extends Streamable<I>> ItemStreamer<I, T> createStreamer(ItemStreamer.CursorObservableFunc<I, T> cursorObservableFunc,
                                                                                               ItemStreamer.TransformFunc<I> transformFunc,
                                                                                               String persistanceKey,
                                                                                               Class<I> clazz) {
        return new ItemStreamer<>(cursorObservableFunc, transformFunc, mSharedPreferences, mMapper, persistanceKey, clazz);
    }

    public <I extends Identifiable, T extends Streamable<I>> ItemStreamer<I, T> createStreamer(ItemStreamer.CursorObservableFunc<I, T> cursorObservableFunc,
                                                                                               ItemStreamer.TransformFunc<I> transformFunc) {
        return new ItemStreamer<>(cursorObservableFunc, transformFunc, mSharedPreferences, mMapper, null, null);
    }

    public <I extends Identifiable, T extends Streamable<I>> ItemStreamer<I, T> createStreamer(ItemStreamer.CursorObservableFunc<I, T> cursorObservableFunc) {
        return new ItemStreamer<>(cursorObservableFunc, identity(), mSharedPreferences, mMapper, null, null);
    }

    /**
     * Returns the source unchanged, leaving the initial items as loaded.
     */
    private static <I extends Identifiable> ItemStreamer.TransformFunc<I> identity() {
        return obs -> obs;
    }
}
