/*
 * Collects static helpers shared across the app's screens: view styling and animation, dialogs and
 * browser intents, social-network mapping, request signing and hashing, time and date labels,
 * parcel and list helpers, and a builder for static map image URLs. Static fields hold time
 * constants, a compiled tag pattern and two date formatters. Outside the map builder's instances,
 * no other state is kept between calls. Some helpers call each other: userError ends in showAlert,
 * getDateSpan shifts dates through applyTimeZone before formatting, hashPassword goes through
 * sha256, and clickify attaches the nested ClickSpan and ColoredUnderlineSpan. The nullSafe
 * family, throwUnchecked and swallowExceptions change how exceptions reach callers rather than
 * computing values.
 */
package com.brivivel.android.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.AboutDetailsFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.PlaceFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import okio.ByteString;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class Utils {

    /**
     * Durations in milliseconds used as the thresholds in getRelativeTimeSpanString, e.g. HOUR is
     * 60,000 × 60 = 3,600,000.
     */
    public static final long MINUTE_IN_MILLIS = 1000 * 60; // millisecs
    public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60; // millisecs
    public static final long SECOND_IN_MILLIS = 1000; // millisecs
    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24; // millisecs
    public static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7; // millisecs
    /** RegExp for removing HTML tags from a string */
    private static Pattern removeTagsPattern = Pattern.compile("<[^>]+>");

    /**
     * Wraps a single string entry in a new Bundle, for example to pass as fragment arguments.
     */
    public static Bundle fromStringPair(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Builds a state list where pressed and focused show the color darkened by darkerColor, and
     * every other state shows the plain color.
     */
    public static void setupBackgroundColor(View v, int color) {
        Drawable backgroudNormal = new ColorDrawable(color);
        Drawable backgroudPressed = new ColorDrawable(darkerColor(color));
        StateListDrawable backgroundStates = new StateListDrawable();
        backgroundStates.addState(new int[] { android.R.attr.state_pressed }, backgroudPressed);
        backgroundStates.addState(new int[] { android.R.attr.state_focused }, backgroudPressed);
        // The empty state set matches any state, and StateListDrawable uses the first matching
        // entry, so this fallback must be added after the pressed and focused entries or it would
        // shadow them.
        backgroundStates.addState(new int[] {}, backgroudNormal);

        v.setBackgroundDrawable(backgroundStates);
    }

    /**
     * Scales only the HSV value (brightness) by 0.8 and keeps hue and saturation, so a value of
     * 1.0 ends at 0.8 and black stays black; HSVToColor without an alpha argument returns a fully
     * opaque color.
     */
    public static int darkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /** Return image from Robo Hash service for some Id
     * see http://robohash.org/
     * @param uniqueId some unique id
     * @return url of image for passed id
     */
    public static String getRoboImageFor(String uniqueId) {
        // The id's hashCode, not the id itself, becomes the path segment; a null id is formatted
        // as the text "null".
        return (String.format("http://robohash.org/%s.png", uniqueId != null ? uniqueId.hashCode() : null));
    }


    /**
     * A null or empty URL loads the bundled default avatar directly; otherwise the same drawable
     * serves as the placeholder while loading and as the error image, and fit() waits until the
     * ImageView has been measured.
     */
    public static void loadAvatarOrDefault(Context context, String photoUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(photoUrl)) {
            Picasso.with(context)
                    .load(photoUrl)
                    .placeholder(R.drawable.no_avatar)
                    .error(R.drawable.no_avatar)
                    .fit()
                    .into(imageView);
        } else {
            Picasso.with(context).load(R.drawable.no_avatar).into(imageView);
        }
    }

    /** Do standard call setBackgroundResource(resId) saving old padding. */
    public static void setupBackgroundResource(View v, int resId) {
        // Padding is read first because setting a background resource can replace the view's
        // padding with the drawable's own, e.g. a nine-patch's.
        int paddintLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
        v.setBackgroundResource(resId);
        v.setPadding(paddintLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Null and empty both hide the view with GONE so it takes no layout space; the old text stays
     * in the view while it is hidden.
     */
    public static void setValueOrHide(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the numeric network id to the app's enum: 1 twitter, 2 linkedin, 3 google, 4 facebook,
     * and any other id gives null. profileConnectAndFill uses this to translate the library
     * network's getID().
     */
    public static SocialNetwork getBrivivelSocialNetworkById(int pId) {
        return pId == 4 ? SocialNetwork.facebook :
               pId == 2 ? SocialNetwork.linkedin :
               pId == 3 ? SocialNetwork.google :
               pId == 1 ? SocialNetwork.twitter :
               null;
    }

    /**
     * Picks the manager's network object matching the app's enum value; a null or unmatched value
     * gives null.
     */
    public static com.drasanex.lib.SocialNetwork getSocialNetworkByBrivivelSn(SocialNetworkManager pSocialNetworkManager, SocialNetwork pSn) {
        return pSn == SocialNetwork.facebook ? pSocialNetworkManager.getFacebookSocialNetwork() :
                pSn == SocialNetwork.twitter ? pSocialNetworkManager.getTwitterSocialNetwork() :
                pSn == SocialNetwork.linkedin ? pSocialNetworkManager.getLinkedInSocialNetwork() :
                pSn == SocialNetwork.google ? pSocialNetworkManager.getGooglePlusSocialNetwork() :
                null;
    }

    /**
     * Signs a message with the current timestamp and an MD5 hash.
     *
     * @param message some string to sign
     * @return base64 encoded signed string
     */
    public static String sign(String message) {
        // Seconds since the epoch, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000L;
        // For example, message "abc" at timestamp 100 becomes "abc.100".
        String signedString = String.format(Locale.ENGLISH, "%s.%d", message, timestamp);

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // The digest covers the signed string joined by "|" to a constant secret, so a
            // receiver holding the same secret can recompute it.
            digest.update(String.format(Locale.ENGLISH,
                    "%s|%s", signedString,
                    "SIGNING_SECRET_PLACEHOLDER").getBytes("UTF8"));
            // Lowercase hex of the 16-byte MD5, i.e. 32 characters.
            String hexHash = ByteString.of(digest.digest()).hex();

            // The encoded payload is "abc.100." followed by the hex hash; NO_WRAP keeps the Base64
            // output on one line.
            return Base64.encodeToString(String.format(Locale.ENGLISH, "%s.%s",
                    signedString, hexHash).getBytes("UTF8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or encoding, becomes unchecked, so callers
            // need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * The id is put into the event page URL along with a ref query parameter; an
     * ActivityNotFoundException from startActivity propagates to the caller.
     */
    public static void openEventbriteBuyTicketsPage(final Context ctx, String eventbriteId) {
        String url = String.format("https://www.eventbrite.com/event/%s?ref=elink", eventbriteId);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ctx.startActivity(browserIntent);
    }

    /**
     * Dispatches on the runtime type of item. Attendee and Place ignore sourceId, and AboutSection
     * passes its title and content instead of an id. A null item or one of any other type yields
     * null.
     */
    public static BaseAppFragment getItemDetailsFragment(String sourceId, Object item) {
        BaseAppFragment fragment = null;

        if (item instanceof Speaker) {
            Speaker speaker = (Speaker) item;
            fragment = SpeakerDetailsFragment.newInstance(sourceId, speaker.id);
        } else if (item instanceof Sponsor) {
            Sponsor sponsor = (Sponsor) item;
            fragment = SponsorDetailsFragment.newInstance(sourceId, sponsor.id);
        } else if (item instanceof Attendee) {
            Attendee attendee = (Attendee) item;
            fragment = AttendeeActivityFragment.newInstance(attendee.id);
        } else if (item instanceof Exhibitor) {
            Exhibitor exhibitor = (Exhibitor) item;
            fragment = ExhibitorDetailsFragment.newInstance(sourceId, exhibitor.id);
        } else if (item instanceof Place) {
            Place place = (Place) item;
                fragment = PlaceFragment.newInstance(place.id);
        } else if (item instanceof Session) {
            Session session = (Session) item;
            fragment = SessionFragment.newInstance(sourceId, session.id);
        } else if (item instanceof AboutSection) {
                AboutSection aboutSection = (AboutSection) item;
            fragment = AboutDetailsFragment.newInstance(sourceId, aboutSection.title, aboutSection.content);
        }

        return fragment;
    }

    /** Apply left timezone offset in date
     * @param initialDate date for applying timezone offset
     * @param tz timezone offset for applyng
     * @return new date with the offset subtracted
     */
    public static Date applyTimeZone(Date initialDate, TimeZone tz) {
        // getOffset at this instant includes daylight saving; with a +2 hour offset, an instant at
        // 12:00 UTC comes back as 10:00 UTC.
        long fullOffset = tz.getOffset(initialDate.getTime());
        long originalDate = initialDate.getTime() - fullOffset ;
        return new Date(originalDate);
    }

    /**
     * Returns a ButterKnife action that sets the same visibility on each view it is applied to;
     * the index argument is ignored.
     */
    public static final ButterKnife.Action<View> visibilityAction(final int visibility) {
        return (view, index) -> view.setVisibility(visibility);
    }

    public static Observable<String> profileConnectAndFill(SocialPerson socialPerson, com.drasanex.lib.SocialNetwork socialNetwork, SocialProvider socialProvider, ObjectMapper objectMapper) {
        // The library network's numeric id is translated to the app enum for the connect call.
        // Once that call emits, its value is dropped and flatMap switches to saving the person's
        // social metadata, whose emissions become this observable's. An error from the connect
        // step means the save never runs.
        return socialProvider.profileConnect(Utils
                .getBrivivelSocialNetworkById(socialNetwork.getID()), socialPerson.id)
                .flatMap(ok -> RxUtils.saveSocialMetadata(socialPerson, socialNetwork.getID(), socialProvider, objectMapper));
    }

    /**
     * Keys must match exactly and are case-sensitive; an unknown key returns null and a null key
     * throws. The context is not used.
     */
    public static String getSocialNetworkName(String key, Context context) {
        return key.equals("brivivel") ? "Brivivel" :
                key.equals("twitter") ? "Twitter" :
                key.equals("linkedin") ? "Linked in" :
                key.equals("facebook") ? "Facebook" :
                key.equals("google") ? "Google plus" :
                null;
    }

    /**
     * Uses the same keys as getSocialNetworkName; an unknown key returns 0, which names no
     * resource.
     */
    public static int getSocialNetworkIconResource(String key) {
        return key.equals("brivivel") ? R.drawable.ic_settings_email_active :
                key.equals("twitter") ? R.drawable.ic_settings_twitter_active :
                key.equals("linkedin") ? R.drawable.ic_settings_linkedin_active :
                key.equals("facebook") ? R.drawable.ic_settings_facebook_active :
                key.equals("google") ? R.drawable.ic_settings_google_plus_active :
                0;
    }

    /**
     * Tries a uniquely named temp file in the external cache first. If that throws, it falls back
     * to a fixed "tmp.dat" path in the internal cache. That fallback is only a File object and is
     * not created on disk here. Every fallback call returns the same path.
     */
    public static File cretateTmpFile(Context context) {
        File cacheFolder = context.getExternalCacheDir();
        File file;
        try {
            file = File.createTempFile("tmp", "", cacheFolder);
        } catch (IOException e) {
            Timber.e(e, "can not create tmp file");
            file = new File(context.getCacheDir().getPath(), "tmp.dat");
        }
        return file;
    }

    public static void userError(
            Context ctx,
            Throwable ex,
            String userMsg, String logMsg, String... logArgs
    ) {
        // The caller's message is the default; the branches below replace it by exception type,
        // and the first match wins.
        String toastText = userMsg;

        if (ex instanceof ExplainedException) {
            toastText = ((ExplainedException) ex).getUserMessage();
        } else if (ex instanceof JsonRpcException) {
            JsonRpcException jsonRpcException = (JsonRpcException) ex;
            String message = jsonRpcException.mRpcError.message;
            // A banned account gets its own dialog and an early return, so neither the alert nor
            // the log below happens.
            if (message.contains("banned")) {
                FlowUtils.showBannedDialog(ctx);
                return;
            } else if (message.contains("Eventbrite proxy:")) {
                if (message.contains("not found")) {
                    toastText = ctx.getString(R.string.ticket_not_found);
                } else {
                    // Removes the prefix by its length, e.g. "Eventbrite proxy: Sold out" leaves
                    // "Sold out".
                    toastText = message.substring(("Eventbrite proxy: ").length());
                }
            }
        } else if (ex instanceof ConnectException) {
            toastText = ctx.getString(R.string.please_check_internet);
        } else if (ex instanceof TimeoutException || ex instanceof SocketTimeoutException) {
            toastText = ctx.getString(R.string.server_not_responding_error);
        }

        // The alert is shown before logging; logMsg is used as a format string with logArgs passed
        // as its varargs.
        showAlert(ctx, toastText);

        Timber.e(ex, logMsg, (Object[]) logArgs);
    }

    /**
     * Maps an appearance name to a color resource; any name without a case returns -1, and a null
     * name throws.
     */
    public static int getColor(Context context, String colorName) {
        int color = -1;
        Resources resources = context.getResources();
        switch (colorName.intern()) {
            case "dark-grey":
                color = resources.getColor(R.color.appearance_dark_grey);
                break;
            case "grey":
                color = resources.getColor(R.color.appearance_grey);
                break;

            case "purple":
                color = resources.getColor(R.color.appearance_purple);
                break;
            case "yellow":
                color = resources.getColor(R.color.appearance_yellow);
                break;
            case "red":
                color = resources.getColor(R.color.appearance_red);
                break;
            case "green":
                color = resources.getColor(R.color.appearance_green);
                break;
            case "orange":
                color = resources.getColor(R.color.appearance_orange);
                break;
            case "light-blue":
                color = resources.getColor(R.color.appearance_light_blue);
                break;
            case "blue":
                color = resources.getColor(R.color.appearance_blue);
                break;
        }

        return color;
    }

    public static void crossfade(final View viewToShow, final View viewToHide) {
        // The three shorter overloads fill in the platform short animation time and/or a null
        // listener and delegate to the four-argument form.
        crossfade(viewToShow, viewToHide, viewToShow.getResources().getInteger(android.R.integer.config_shortAnimTime), null);
    }

    public static void crossfade(final View viewToShow, final View viewToHide, int duration) {
        crossfade(viewToShow, viewToHide, duration, null);
    }

    public static void crossfade(final View viewToShow, final View viewToHide, AnimatorListenerAdapter animatorListenerAdapter) {
        crossfade(viewToShow, viewToHide, viewToShow.getResources().getInteger(android.R.integer.config_shortAnimTime), animatorListenerAdapter);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void crossfade(final View viewToShow, final View viewToHide, int duration, final AnimatorListenerAdapter animatorListenerAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Starting the shown view at alpha 0 before making it visible keeps it from appearing
            // at full opacity before the fade begins.
            viewToShow.setAlpha(0f);
            viewToShow.setVisibility(View.VISIBLE);

            // setListener(null) clears any listener left on this view's reused animator, such as
            // the hide listener from an earlier crossfade, which would otherwise set the view GONE
            // when this fade-in ends.
            viewToShow.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null);

            // The hidden view is set GONE only after its fade ends, and then the caller's listener
            // gets onAnimationEnd; the end of the shown view's fade is not reported.
            viewToHide.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewToHide.setVisibility(View.GONE);
                            if (animatorListenerAdapter != null) {
                                animatorListenerAdapter.onAnimationEnd(animation);
                            }
                        }
                    });
        } else {
            // Below ICE_CREAM_SANDWICH the swap is instant, and the caller's listener is never
            // called.
            viewToShow.setVisibility(View.VISIBLE);
            viewToHide.setVisibility(View.GONE);
        }
    }

    /**
     * Linkify parts of text in view.
     * @param view view with text
     * @param clickablePart part of text that we want set as ClickSpan
     * @param listener listener for callback 'onClick()'
     */
    public static void clickify(TextView view,
                                String clickablePart,
                                ClickSpan.OnClickListener listener) {

        // Works on the view's current text, so the text must already be set before this call.
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener);

        // Only the first occurrence of clickablePart is linked. If it is absent, the early return
        // leaves the view unchanged, and end is never used.
        int start = string.indexOf(clickablePart);
        int end = start + clickablePart.length();
        if (start == -1) return;

        // Text that is already Spannable is changed in place, so no setText is needed; other text
        // is copied into a SpannableString and set back. Both branches add the click span, the
        // colored underline and the same text color.
        if (text instanceof Spannable) {
            ((Spannable)text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Spannable) text).setSpan(new ColoredUnderlineSpan(0xffa0d0ea), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Spannable) text).setSpan(new ForegroundColorSpan(0xffa0d0ea), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ColoredUnderlineSpan(0xffa0d0ea), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(0xffa0d0ea), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so one is
        // installed unless the view already has it.
        MovementMethod m = view.getMovementMethod();
        if (m == null || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }


    /**
     * Clickable span that forwards taps to a no-argument listener; with a null listener a tap does
     * nothing.
     */
    public static class ClickSpan extends ClickableSpan {

        private OnClickListener mListener;

        public ClickSpan(OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick();
            }
        }

        public interface OnClickListener {
            void onClick();
        }
    }

    /**
     * Character style whose updateDrawState runs each time the span is drawn, looking the
     * underline method up by reflection on every call.
     */
    static final class ColoredUnderlineSpan extends CharacterStyle implements UpdateAppearance {

        private final int mColor;


        public ColoredUnderlineSpan(int color) {
            mColor = color;
        }

        @Override public void updateDrawState(TextPaint tp) {
            try {
                // hidden API for a colored underline; falls back to a plain underline
                Method m = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                m.invoke(tp, mColor, 1.0f);
            } catch (final Exception e) {
                tp.setUnderlineText(true);
            }
        }
    }

    /**
     * Convert from dip to pixels.
     */
    public static int dipToPixels(Context context, int dip) {
        // applyDimension multiplies by the display density and the cast truncates: 3 dip at
        // density 1.5 gives 4.5, returned as 4.
        Resources resources = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
        return (int) px;
    }

    public static String getRelativeTimeSpanString(long when, Context context) {
        String floatingTime;
        long currentTime = System.currentTimeMillis();
        // Math.abs makes a future time and a past time at the same distance produce the same
        // minute and hour labels.
        long delta = Math.abs(currentTime - when);

        // Under a minute gives "now", under an hour whole minutes, and under a day whole hours.
        // For example, 90 minutes is 5,400,000 ms, and 5,400,000 / 3,600,000 = 1, followed by the
        // hour abbreviation. A day or more goes to calendar-day counting.
        if (delta < MINUTE_IN_MILLIS) {
            floatingTime = context.getString(R.string.now);
        } else if (delta < HOUR_IN_MILLIS) {
            floatingTime = (delta / MINUTE_IN_MILLIS + context.getString(R.string.minutes_abbreviation));
        } else if (delta < DAY_IN_MILLIS) {
            floatingTime = (delta / HOUR_IN_MILLIS + context.getString(R.string.hour_abbreviation));
        } else {
            floatingTime = getRelativeDayString(when, currentTime, context);
        }

        return floatingTime;
    }

    private static String getRelativeDayString(long when, long now, Context context) {

        // Each instant becomes a Julian day using its own local GMT offset, so the difference
        // counts calendar days crossed, not 24-hour blocks.
        Time t0 = new Time();
        t0.set(when);
        int julianDayStart = Time.getJulianDay(when, t0.gmtoff);

        Time t1 = new Time();
        t1.set(now);
        int julianDayEnd = Time.getJulianDay(now, t1.gmtoff);

        int delta = Math.abs(julianDayEnd - julianDayStart);
        boolean isPast = now > when;

        // One day back gives "1" with the day abbreviation, one day ahead gives the tomorrow
        // string, and zero gives today. Any other count gives the number with the day abbreviation
        // whether past or future, e.g. three days ahead is "3" plus the abbreviation.
        return (delta == 1 ?
                isPast ? "1" + context.getString(R.string.day_abgreviation) : context.getString(R.string.tomorrow) :
                        (delta == 0 ? context.getString(R.string.today) : delta
                               + context.getString(R.string.day_abgreviation))
                );
    }

    public static void hideKeyboard(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void launchedFromGuide(BaseAppFragment fragment) {
        // Expects the fragment to already have an arguments bundle; the flag is added to that
        // bundle and the bundle is set again.
        Bundle params = fragment.getArguments();
        params.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
        fragment.setArguments(params);
    }

    /**
     *
     * @param supplierExpression supplier expression
     * @param defaultValue value for return if NPE has occured in a supplier or it returned null
     * @param <T> type of return value
     * @return result of supplierExpression or defaultValue if NPE has occured
     */
    public static <T> T nullSafeResult(Func0<T> supplierExpression, T defaultValue) {
        // Unlike nullSafe, a null returned by the supplier is also replaced by defaultValue. Only
        // NullPointerException is caught, so other exceptions propagate.
        T result = defaultValue;
        try {
            T attempt = supplierExpression.call();
            result = attempt != null ? attempt : defaultValue;
        } catch (NullPointerException ignored) {
        }

        return result;
    }

    /**
     * Simple pseudo-block for make supplier expression NPE safe
     *
     * <pre>
     * {@code
     * String variable = Utils.nullSafe(() -> alert.info.flags, "default-value");
     * }
     * </pre>
     *
     * @param supplierExpression some lambda that returns value
     * @param defaultValue value for return if NPE has occured in a supplier
     * @return result of a supplier or defaultValue if NPE has occured
     */
    public static <T> T nullSafe(Func0<T> supplierExpression, T defaultValue) {
        T result = defaultValue;
        try {
            // A null returned by the supplier is passed through as is; defaultValue is used only
            // when a NullPointerException is thrown.
            result = supplierExpression.call();
        } catch (NullPointerException ignored) {
        }

        return result;
    }

    /**
     * Simple pseudo-block for make supplier expression NPE safe
     *
     * <pre>
     * {@code
     * String variable = Utils.nullSafe(() -> alert.info.flags);
     * }
     * </pre>
     *
     *
     * @param supplierExpression some lambda that returns value
     * @return result of supplierExpression or null if NPE has occured
     */
    public static <T> T nullSafe(Func0<T> supplierExpression) {
        return nullSafe(supplierExpression, null);
    }

    /**
     * Simple pseudo-block for make anonymous method NPE safe
     *
     * <pre>
     * {@code
     * Utils.nullSafe(() -> this.hintTextView.setText(hintSpannable));
     * }
     * </pre>
     *
     * @param supplierExpression some lambda to run
     */
    public static void nullSafe(Action0 supplierExpression) {
        // Only NullPointerException is swallowed; any other exception still propagates, and work
        // done before the exception is not undone.
        try {
            supplierExpression.call();
        } catch (NullPointerException ignored) {

        }
    }

    public static void showAlert(Context context, String text) {
        // Uses the app's alert string as the dialog title.
        showAlert(context, context.getString(R.string.alert), text);
    }

    public static void showAlert(Context context, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        // The OK button has no listener, so it simply dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    public static void setImageViewOverrideColor(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces its colors with the given color, tinting it
        // into a single-color silhouette.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Open browser with target url
     * @param url url string
     */
    public static void openBrowser(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            showAlert(ctx, ctx.getString(R.string.link_is_empty));
        } else {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no app can handle the URL, the user gets an alert instead of an uncaught
            // exception.
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showAlert(ctx, ctx.getString(R.string.can_not_open_this_link));
            }
        }
    }

    public static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            // Lines are joined with '\n' and get no trailing newline, so "a\r\nb\n" becomes
            // "a\nb"; the reader decodes with the platform default charset.
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }

            return buf.toString();
        } catch (IOException e) {
            // On an open or read error the name is logged and control falls through to return
            // null; the finally block closes the reader in every case where it was created.
            Timber.e("Error opening asset " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.e("Error closing asset " + name);
                }
            }
        }

        return null;
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        // The empty list returned for null is immutable, so callers must not add to it.
        return list == null ? Collections.<T> emptyList() : list;
    }

    public static void saveMapToParcel(Map<String, Double> map, Parcel outParcel) {
        // -1 marks a null map so readMapFromParcel can tell it apart from an empty one.
        if (map == null) {
            outParcel.writeInt(-1);
        } else {
            outParcel.writeInt(map.size());
            // Each entry is written as its key followed by its double, in the map's iteration
            // order.
            for (String s : map.keySet()) {
                outParcel.writeString(s);
                outParcel.writeDouble(map.get(s));
            }
        }
    }

    public static Map<String, Double> readMapFromParcel(Parcel in) {
        // Must mirror saveMapToParcel exactly: the count first, then that many key/value pairs; a
        // negative count restores null.
        int size = in.readInt();
        Map<String, Double> map;
        if (size < 0) {
            map = null;
        } else {
            map = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                map.put(in.readString(), in.readDouble());
            }
        }

        return map;
    }


    public static <O, P extends Comparable<P>> Comparator<O> compareBy(final Func1<O, P> fieldSelector) {
        // The selector runs on both sides of every comparison, so it should be cheap; order
        // follows the selected values' natural ordering.
        return (lhs, rhs) -> fieldSelector.call(lhs).compareTo(fieldSelector.call(rhs));
    }

    /**
     * Return view as bitmap.
     *
     * @param view view to capture
     * @return a view snapshot
     */
    public static Bitmap captureView(View view) {
        // An UNSPECIFIED spec of size 0 lets the view measure at its desired size, and layout
        // applies that size so getWidth and getHeight are set before the bitmap is created.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Create a canvas with the specified bitmap to draw into
        Canvas c = new Canvas(b);

        //Render this view (and all of its children) to the given Canvas
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);

        // The drawing cache is copied into a mutable ARGB_8888 bitmap, so the result survives
        // destroyDrawingCache releasing the cache.
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        view.destroyDrawingCache();

        return viewBmp;
    }

    /**
     * Shared by getDateSpan; both use the default locale and the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT_INTERVAL_1 = new SimpleDateFormat("MMM dd");
    private static final SimpleDateFormat DATE_FORMAT_INTERVAL_2 = new SimpleDateFormat(" - dd");
    /**
     * Return String that represent to date interval
     * from using Date
     * @param pStartDate
     * @param pEndDate
     * @return
     */
    public static String getDateSpan(Date pStartDate, Date pEndDate) {
        // Returns null unless both dates are given.
        String result = null;
        final TimeZone timeZone = TimeZone.getDefault();
        if (pStartDate != null && pEndDate != null) {
            final StringBuilder stringBuilder = new StringBuilder();

            final Date startDate = applyTimeZone(pStartDate, timeZone);
            final Date endDate = applyTimeZone(pEndDate, timeZone);

            // Different months show both months, e.g. "Mar 30 - Apr 02". The same month shows the
            // end day only, e.g. "Mar 05 - 07". getMonth reads the shifted dates in the default
            // time zone.
            if (startDate.getMonth() != endDate.getMonth()) {
                stringBuilder.append(DATE_FORMAT_INTERVAL_1.format(startDate));
                stringBuilder.append(" - ");
                stringBuilder.append(DATE_FORMAT_INTERVAL_1.format(endDate));
            } else {
                stringBuilder.append(DATE_FORMAT_INTERVAL_1.format(startDate));
                stringBuilder.append(DATE_FORMAT_INTERVAL_2.format(endDate));
            }
            result = stringBuilder.toString();
        }

        return result;
    }

    public static void throwUnchecked(Exception pException){
        // Pins the type parameter to RuntimeException so callers declare nothing, while the
        // original exception object, checked or not, is thrown unchanged.
        Utils.<RuntimeException>throwsUnchecked(pException);
    }

    public static <T extends Exception>  void throwsUnchecked(Exception toThrow) throws T {
        // The cast is to an erased type parameter, so it is never checked at runtime and any
        // Exception is thrown as is.
        throw (T)toThrow;
    }

    public interface CheckedFunc<T, E extends Throwable> {
        T call() throws E;
    }

    /**
     * Exceptions are not suppressed: each one is rethrown unchanged through throwUnchecked, so the
     * final return is reached only when function succeeds.
     */
    public static <T, E extends Exception> T swallowExceptions(CheckedFunc<T, E> function) {
        T result = null;
        try {
            result = function.call();
        } catch (Exception e) {
            Utils.throwUnchecked(e);
        }
        return result;
    }

    /**
     * Special method for convert from HTML tags to plain text.
     *
     * @param htmlString Html string
     * @return return plain text without HTML tags
     */
    public static String htmlToText(String htmlString) {
        // Removes each run from '<' to the next '>', e.g. "<b>Hi</b> there" becomes "Hi there";
        // entities such as &amp; are left as they are, and a null input throws.
        return removeTagsPattern.matcher(htmlString).replaceAll("");
    }

    /**
     * Static method for getting flag value from shared preferences
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reads a stored flag instead of probing the network; when nothing has been stored yet it
        // reports true.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("NetworkChangeReceiver.KEY_IS_ONLINE", true);
    }

    public static byte[] sha256(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the string's UTF-8 bytes and returns the raw 32-byte digest; any failure is
            // wrapped as unchecked.
            digest.update(str.getBytes("UTF8"));
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String hashPassword(String passwordString) {
        // The constant salt is appended after the password before hashing, and the 32-byte digest
        // becomes 64 lowercase hex characters.
        String passwordHash = ByteString.of(sha256(
                passwordString + "PASSWORD_SALT_PLACEHOLDER")).hex();
        return passwordHash;
    }

    public static <T> List<T> filterNotNull(List<T> list) {
        // A null list is returned as null. For a mutable list, nulls are removed in place and the
        // same list is returned, so the caller's list changes.
        if (list != null) {
            try {
                list.removeAll(Collections.singleton(null));
            } catch (UnsupportedOperationException nope) {
                // can not remove list items in this collection, make a copy without nulls
                List<T> nullsFreeList = new ArrayList<>(list.size());
                for (T thing : list) {
                    if (thing != null) {
                        nullsFreeList.add(thing);
                    }
                }
                // In this fallback the result is a new list and the original is left as it was.
                list = nullsFreeList;
            }
        }

        return list;
    }

    public static void saveBitmapToFile(String path, Bitmap bitmap) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
        try {
            // JPEG at quality 80. flush pushes the buffered bytes into the file stream before sync
            // asks the system to write them to storage. Closing the buffered stream in finally
            // also closes the FileOutputStream. A failure to open the file throws before the try
            // block is entered.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            fileOutputStream.getFD().sync();
        } finally {
            bos.close();
        }
    }

    /**
     * Static class for generate Google Static Maps url for some situations
     * Sample works like:
     *    // default placemark for center
     *    String url1 = StatiGoogleMapBuilder.create(width, height, scaleFactor)
     *            .center(44, 19)
     *            .build();
     *
     *    // default placemark for added location
     *    String url2 = StatiGoogleMapBuilder.create(width, height, scaleFactor)
     *            .addMarker(44, 19)
     *            .build();
     */
    public static class StatiGoogleMapBuilder {

        /**
         * Sent as the key parameter in every URL this builder produces.
         */
        private static final String API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";

        /**
         * Holds the URL as it grows; each builder method appends a parameter and returns this for
         * chaining.
         */
        private final StringBuilder mBuilder;

        private StatiGoogleMapBuilder(int width, int height, int scaleFactor) {
            // Only a scale of 1 or 2 is accepted; anything else throws before any URL is built.
            if (scaleFactor > 2 || scaleFactor < 1) {
                throw new IllegalArgumentException("Scale factor must be [1,2]");
            }
            if (scaleFactor == 2) {
                // 2x factor corresponds to twice smaller image
                width = (width / 2);
                height = (height / 2);
            }
            // Each side is then capped at 640 with integer math that keeps the aspect ratio.
            // 1280×800 at scale 2 halves to 640×400 and needs no cap. 1000×500 at scale 1 becomes
            // 640×320. The height cap runs after the width cap and can shrink the width again.
            if (width > 640) {
                int ratio = height * 640 / width;
                width = 640;
                height = ratio;
            }
            if (height > 640) {
                int ratio = width * 640 / height;
                height = 640;
                width = ratio;
            }
            // The scale parameter carries the requested factor, not the halved size, and
            // sensor=true is always included.
            String baseUrl = String.format("http://maps.googleapis.com/maps/api/staticmap?" +
                    "size=%dx%d&scale=%d&key=%s&sensor=true",
                    width, height, scaleFactor, API_KEY);
            mBuilder = new StringBuilder(baseUrl);
        }

        /**
         * Static Google maps url constructor
         * @param width image width
         * @param height height in pixels
         * @param scaleFactor scale (1, 2)
         * @return
         */
        public static StatiGoogleMapBuilder create(int width, int height, int scaleFactor) {
            return new StatiGoogleMapBuilder(width, height, scaleFactor);
        }

        /**
         * center of map in cooridanates
         * @param lat latitude
         * @param lng longitude
         * @return instance
         */
        public StatiGoogleMapBuilder center(double lat, double lng) {
            // %f writes six decimals, so 44 becomes "44.000000", formatted in the default locale.
            mBuilder.append(String.format("&center=%f,%f", lat, lng));
            return this;
        }

        /**
         * center of map by text street (city) address
         * @param address text street address
         * @return instance
         */
        public StatiGoogleMapBuilder center(String address) {
            // The address is URL-encoded so spaces and commas survive in the query string.
            mBuilder.append(String.format("&center=%s", Uri.encode(address)));
            return this;
        }

        public StatiGoogleMapBuilder zoom(int zoom) {
            mBuilder.append(String.format("&zoom=%d", zoom));
            return this;
        }

        /**
         * Only the icon URL is encoded; "|" separates the icon from the coordinates.
         */
        public StatiGoogleMapBuilder addMarker(double lat, double lng, String imageUrl) {
            String encodedUrl = Uri.encode(imageUrl);
            mBuilder.append(String.format("&markers=icon:%s|%f,%f", encodedUrl, lat, lng));
            return this;
        }

        /**
         * Add marker by coordinates with Google default placemark
         * @param lat latitude
         * @param lng longitude
         * @return instance
         */
        public StatiGoogleMapBuilder addMarker(double lat, double lng) {
            // Each call appends its own markers parameter, so several markers can be added.
            mBuilder.append(String.format("&markers=%f,%f", lat, lng));
            return this;
        }

        public String build() {
            // Does not reset the builder; appending more and calling build again returns the whole
            // accumulated URL.
            return mBuilder.toString();
        }
    }
}
