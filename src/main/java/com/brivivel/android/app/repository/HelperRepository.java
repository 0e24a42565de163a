package com.brivivel.android.app.repository;

import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.persistance.BriefcaseHelper;

import javax.inject.Inject;

/**
 * The helpers screens and adapters share, injected together so one object can be handed on.
 */
public class HelperRepository {
    @Inject public BriefcaseHelper briefcaseHelper;
    @Inject public KeenHelper keenHelper;
    @Inject public ReminderHelper reminderHelper;
}
