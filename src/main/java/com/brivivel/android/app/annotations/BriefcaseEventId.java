package com.brivivel.android.app.annotations;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The id briefcases are scoped by: the event id, or "s_" + app id without an event.
 * Kept at run time because Dagger reads qualifiers by reflection here.
 */
@Qualifier
@Retention(RUNTIME)
public @interface BriefcaseEventId {
}
