package com.brivivel.android.app.annotations;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The key the backend knows the app by; it is the app id.
 * Kept at run time because Dagger reads qualifiers by reflection here.
 */
@Qualifier
@Retention(RUNTIME)
public @interface ApiKey {
}
