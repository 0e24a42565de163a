package com.brivivel.android.app.annotations;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The id bookmarks are scoped by; the same value as BriefcaseEventId.
 * Kept at run time because Dagger reads qualifiers by reflection here.
 */
@Qualifier
@Retention(RUNTIME)
public @interface AppStageId {
}
