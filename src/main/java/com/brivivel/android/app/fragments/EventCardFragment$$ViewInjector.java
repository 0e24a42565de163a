/*
 * Binds the progress layout, header, description, location, venue, static map, buy-tickets button
 * and check-in button of an EventCardFragment. Each lookup is required, so the layout must contain
 * all eight ids, and reset nulls the same eight fields.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;

/**
 * Binds the event card views; every button listener is set in code from the card state.
 */
public class EventCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventCardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mHeaderView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.static_map, "field 'staticMapImageView'");
    target.staticMapImageView = (ImageView) view;
    // Kept as a plain View, whereas the check-in button below is cast to BrivivelButton, so only
    // the check-in id must use that widget class.
    view = finder.findRequiredView(source, R.id.btn_buy_tickets, "field 'mBuyTicketsButton'");
    target.mBuyTicketsButton = view;
    view = finder.findRequiredView(source, R.id.btn_check_in, "field 'mCheckInButton'");
    target.mCheckInButton = (BrivivelButton) view;
    view = finder.findRequiredView(source, R.id.venue, "field 'venue'");
    target.venue = (TextView) view;
  }

  /**
   * Clears the fields in the order inject set them; after this, the fragment's view fields stay
   * null until inject runs again.
   */
  public static void reset(EventCardFragment target) {
    target.mProgressLayout = null;
    target.mHeaderView = null;
    target.description = null;
    target.location = null;
    target.staticMapImageView = null;
    target.mBuyTicketsButton = null;
    target.mCheckInButton = null;
    target.venue = null;
  }
}
