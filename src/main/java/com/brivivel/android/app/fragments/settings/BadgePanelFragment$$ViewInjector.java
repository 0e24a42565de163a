/*
 * Stores the panel's name, company, position and objective inputs and its avatar image in the
 * fragment, and reset nulls the same five. Only fields are set here; no view gets a listener.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the badge fields. Avatar clicks are observed in code through ViewObservable.
 */
public class BadgePanelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BadgePanelFragment target, Object source) {
    View view;
    // Each lookup is required, so all five ids must exist in the panel layout or inject throws at
    // the first missing one.
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.mNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.company_edit_text, "field 'mCompanyEditText'");
    target.mCompanyEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.position_edit_text, "field 'mPositionEditText'");
    target.mPositionEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.objective_edit_text, "field 'mObjectiveEditText'");
    target.mObjectiveEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'mAvatarImageView'");
    // Typed ImageView, so the view at avatar_image_view must be an ImageView or a subclass of it.
    target.mAvatarImageView = (ImageView) view;
  }

  public static void reset(BadgePanelFragment target) {
    target.mNameEditText = null;
    target.mCompanyEditText = null;
    target.mPositionEditText = null;
    target.mObjectiveEditText = null;
    target.mAvatarImageView = null;
  }
}
