package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One option of a quick poll. The poll row decides which option is checked (it unchecks the others
 * and restores the choice after recycling), so a tap does not toggle the button by itself.
 */
public class QuickPollButton extends RadioButton {

    public QuickPollButton(Context context) {
        super(context);
    }

    public QuickPollButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickPollButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        // checked only through setChecked, from the row's click handler
    }
}
