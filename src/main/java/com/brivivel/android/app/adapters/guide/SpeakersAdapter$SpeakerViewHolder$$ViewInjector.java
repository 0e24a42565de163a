/*
 * Stores a speaker row's photo and its name, position and company text views on the holder; reset
 * clears the four references.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SpeakersAdapter$SpeakerViewHolder$$ViewInjector {
    /**
     * Binds a speaker row.
     */
    public static void inject(ButterKnife.Finder finder, final SpeakersAdapter.SpeakerViewHolder target, Object source) {
        View view;
        // All four lookups are required: a layout missing any of these ids stops inject with an
        // error naming the quoted field, so the gap is reported here and not as a null field read
        // later.
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
        target.photoImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
        target.nameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.position_text_view, "field 'positionTextView'");
        target.positionTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.company_text_view, "field 'companyTextView'");
        target.companyTextView = (TextView) view;
    }

    public static void reset(SpeakersAdapter.SpeakerViewHolder target) {
        target.photoImageView = null;
        target.nameTextView = null;
        target.positionTextView = null;
        target.companyTextView = null;
    }
}
