/*
 * Binds SendMessageFragment's views with ButterKnife. The parent's views are bound first, then the
 * Twitter, Facebook and LinkedIn checkboxes each get a listener. Each listener forwards every
 * checked change to the fragment's socialButtonChanged, including changes made in code. reset only
 * undoes the parent's binding, as nothing is stored on the fragment here.
 */
package com.brivivel.android.app.fragments.create_post;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SendMessageFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SendMessageFragment target, Object source) {
    // Parent views are bound with the same finder and source, so both classes read one view
    // hierarchy.
    BasePostFragment$$ViewInjector.inject(finder, target, source);
    View view_twitter_checkbox;
    // findRequiredView fails with the quoted description if the layout lacks this id, so the
    // layout must contain all three checkboxes.
    view_twitter_checkbox = finder.findRequiredView(source, R.id.twitter_checkbox, "method 'socialButtonChanged'");
    ((CompoundButton) view_twitter_checkbox).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(
              CompoundButton p0,
              boolean p1
          ) {
            // The cast assumes the view in the layout is a CheckBox; the boolean passed on is the
            // new checked state.
            target.socialButtonChanged((CheckBox) p0, p1);
          }
        });
    View view_facebook_checkbox;
    view_facebook_checkbox = finder.findRequiredView(source, R.id.facebook_checkbox, "method 'socialButtonChanged'");
    ((CompoundButton) view_facebook_checkbox).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(
              CompoundButton p0,
              boolean p1
          ) {
            target.socialButtonChanged((CheckBox) p0, p1);
          }
        });
    View view_linked_in_checkbox;
    view_linked_in_checkbox = finder.findRequiredView(source, R.id.linked_in_checkbox, "method 'socialButtonChanged'");
    ((CompoundButton) view_linked_in_checkbox).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(
              CompoundButton p0,
              boolean p1
          ) {
            target.socialButtonChanged((CheckBox) p0, p1);
          }
        });
  }

  public static void reset(SendMessageFragment target) {
    // The checkbox listeners stay attached to their views; only the parent's bindings are cleared.
    BasePostFragment$$ViewInjector.reset(target);
  }
}
