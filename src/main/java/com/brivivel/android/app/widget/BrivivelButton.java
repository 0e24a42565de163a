package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.R;

/**
 * Compound button: an optional image beside a text label, styled from the BrivivelButton
 * attributes and laid out centred in a horizontal row.
 */
public class BrivivelButton extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private Drawable mBackgroundDrawable;

    public BrivivelButton(Context context) {
        this(context, null);
    }

    public BrivivelButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public BrivivelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // The inflated children must exist before the findViewById calls further down.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_brivivel_button, this);

        // Indices into the R.styleable.BrivivelButton attribute array
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrivivelButton);

        CharSequence text = a.getText(5);
        Drawable image = a.getDrawable(7);

        float padding = getResources().getDimension(R.dimen.small_margin);
        float paddingTop = a.getDimension(3, padding);
        float paddingBottom = a.getDimension(4, padding);
        mBackgroundDrawable = a.getDrawable(2);
        int backgroundColor = a.getColor(6, Color.RED);
        int textColor = a.getColor(1, Color.WHITE);

        // Color.RED serves as the "no background color set" marker
        if (backgroundColor != Color.RED) {
            // mutate() gives this button its own drawable state, so recolouring it cannot change
            // other buttons that use the same resource. An explicit red background attribute is
            // treated as unset.
            mBackgroundDrawable = getResources().getDrawable(R.drawable.bg_brivivel_button).getConstantState().newDrawable().mutate();
            setBackgroundDrawableColor(backgroundColor);
            setBackgroundDrawable(mBackgroundDrawable);
        } else {
            setBackgroundDrawable(mBackgroundDrawable);
        }
        // Left and right padding are always small_margin; top and bottom fall back to it when not
        // set.
        setPadding((int) padding, (int) paddingTop, (int) padding, (int) paddingBottom);

        int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        // The size is already in pixels, so it is applied to the TextView as a pixel size.
        float textSize = a.getDimension(0, defaultTextSize);

        mImageView = (ImageView) findViewById(R.id.image);
        mTextView = (TextView) findViewById(R.id.text);

        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);

        setImageDrawable(image);

        a.recycle();
    }

    /**
     * A null image hides the image view. A non-null image sets the drawable and shows the image
     * view.
     */
    public void setImageDrawable(Drawable image) {
        if (image != null) {
            mImageView.setImageDrawable(image);
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    /**
     * Only GradientDrawable backgrounds are recoloured; any other background ignores the call.
     */
    public void setBackgroundDrawableColor(int backgroundColor) {
        if (mBackgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mBackgroundDrawable).setColor(backgroundColor);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
