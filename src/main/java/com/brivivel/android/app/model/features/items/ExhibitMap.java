/*
 * Models one exhibit-map entry and turns it into page arguments. The page title is the about text,
 * and getArgs packs the photo's crop URL, the id and the type into a Bundle under fixed string
 * keys.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Bundle;

import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.utils.Utils;

import java.util.Map;

/**
 * A model class for data in exhibit-map feature
 */

public class ExhibitMap implements PagenableItem {

    public String id;
    public String type;
    public Image photo;
    public String about;
    public Map<String, Double> priority;

    @Override
    public String getPageTitle(Context context) {
        return about;
    }

    @Override
    public Bundle getArgs() {
        // The capacity of 3 matches the three strings put below. The keys are literal strings, so
        // any code that reads them must use exactly the same text.
        final Bundle args = new Bundle(3);
        args.putString("BaseQueryFragment.PARAM_ARG", Utils.nullSafe(() -> photo.origin.cropUrl));
        args.putString("BaseQueryFragment.PARAM_ID", id);
        args.putString("BaseQueryFragment.PARAM_TYPE", type);
        return args;
    }

    @Override
    public String toString() {
        return "ExhibitMap{" +
                "photo='" + photo + '\'' +
                ", about='" + about + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }
}
