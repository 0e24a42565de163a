package com.brivivel.android.app.annotations;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The builder app id the object graph was built for.
 * Kept at run time because Dagger reads qualifiers by reflection here.
 */
@Qualifier
@Retention(RUNTIME)
public @interface AppId {
}
