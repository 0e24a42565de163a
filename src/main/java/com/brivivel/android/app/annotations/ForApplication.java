package com.brivivel.android.app.annotations;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks app-wide storage, as opposed to the per-event one.
 * Kept at run time because Dagger reads qualifiers by reflection here.
 */
@Qualifier
@Retention(RUNTIME)
public @interface ForApplication {
}
