/*
 * Tokenizer for an auto-complete field in which a token runs from an '@' up to the next space, and
 * a completed token gets one trailing space.
 */
package com.brivivel.android.app.utils;

import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class AttendeeTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        // The token starts at the '@' before the cursor (inclusive)
        int i = cursor - 1;

        // Index 0 is never tested, so with no '@' the start is 0; for "hi @bo" with cursor 6 the
        // scan stops at index 3, and cursor 0 gives -1, which is clamped to 0.
        while (i > 0 && text.charAt(i) != '@') {
            i--;
        }

        return Math.max(0, i);
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return TextUtils.concat(text, " ");
    }
}
