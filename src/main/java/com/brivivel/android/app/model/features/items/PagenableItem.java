package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Bundle;

import com.brivivel.android.app.model.features.HasPriority;

/**
 * One page of a PagenableFeature; its arguments go to the feature's page query fragment, under
 * the BaseQueryFragment.PARAM_* keys.
 */
public interface PagenableItem extends HasPriority {
    String getPageTitle(Context context);

    Bundle getArgs();
}
