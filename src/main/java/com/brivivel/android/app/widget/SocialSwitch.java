package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.utils.Utils;

/**
 * One social network row of the settings: icon, network name, linked account and a switch that
 * shows or hides the network on the badge. The network comes from the socialNetwork attribute.
 */
public class SocialSwitch extends LinearLayout {

    private ImageView mIconImageView;
    private TextView mAccountTextView;
    private SwitchCompat mSwitch;
    private String mAccountName;
    private boolean mActive;

    public SocialSwitch(Context context) {
        this(context, null);
    }

    public SocialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public SocialSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_social_switch, this);

        mIconImageView = (ImageView) findViewById(R.id.icon);
        mAccountTextView = (TextView) findViewById(R.id.account_name);
        mSwitch = (SwitchCompat) findViewById(R.id.social_switch);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SocialSwitch);
        String network = a.getString(R.styleable.SocialSwitch_socialNetwork);
        a.recycle();

        if (network != null) {
            mIconImageView.setImageResource(Utils.getSocialNetworkIconResource(network));
            ((TextView) findViewById(R.id.name)).setText(Utils.getSocialNetworkName(network, getContext()));
        }
        showSwitch(false);
        setActive(false);
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
        updateAccountText();
    }

    /**
     * An active row is drawn in full colour and its switch is on. The switch listener sees this
     * change, so callers clear it first when the change is not the user's.
     */
    public void setActive(boolean active) {
        mActive = active;
        mSwitch.setChecked(active);
        mIconImageView.setAlpha(active ? 1f : 0.4f);
        updateAccountText();
    }

    public void showSwitch(boolean show) {
        mSwitch.setVisibility(show ? VISIBLE : GONE);
        updateAccountText();
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * The whole row is the connect / disconnect button; the switch keeps its own touches.
     */
    public void setConnectOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    // A row with no switch that is inactive is a network not linked (the panel shows the switch
    // only for linked ones), so it offers to connect instead of showing a stale account name.
    private void updateAccountText() {
        boolean linked = mActive || mSwitch.getVisibility() == VISIBLE;
        mAccountTextView.setText(linked ? mAccountName : getContext().getString(R.string.connect));
    }
}
