/*
 * Shows a dialog that lets the user get an image from the camera, the gallery or the avatar of a
 * social network linked to a profile, and reports the outcome to the parent fragment through
 * ImagePickerReceiver. A camera pick opens PhotoActivity, whose result arrives as
 * TAKE_PHOTO_REQUEST. A gallery pick arrives as IMAGE_PICK_REQUEST and is sent back to
 * PhotoActivity for cropping, so it also ends as TAKE_PHOTO_REQUEST. A social pick logs in,
 * fetches the person and passes the avatar URL to uriObserver on the main thread. Each success
 * calls onImageReceived, and each cancel or failure calls onImagePickError.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ImagePickFragment extends Fragment {

    public static final int IMAGE_PICK_REQUEST = 3;
    public static final int TAKE_PHOTO_REQUEST = 4;

    public static final String PHOTO_PATH = "photo_path";

    /**
     * Written to and read from the saved instance state so it survives recreation; when it is
     * non-null, an IMAGE_PICK_REQUEST result is read from this file instead of from the returned
     * Intent.
     */
    private String mPhotoPath;

    // region Lifecycle
    //--------------------------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH, mPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(PHOTO_PATH, null);
        }
    }
    //--------------------------------------------------------------------------------------------
    // endregion

    // region Actions
    //--------------------------------------------------------------------------------------------
    public void requestImage(Context context) {
        // Passing no profile and no manager means the dialog offers only the camera and gallery
        // rows.
        requestImage(null, null, context);
    }

    public void requestImage(Profile profile, SocialNetworkManager socialNetworkManager,
                             Context context) {
        selectImage(context, profile, socialNetworkManager);
    }

    //--------------------------------------------------------------------------------------------
    // endregion

    // region Utils
    //--------------------------------------------------------------------------------------------
    protected void selectImage(final Context context, final Profile profile,
                               final SocialNetworkManager socialNetworkManager) {

        // Row order matters: the click handler treats position 0 as camera, 1 as gallery, and
        // anything after that as a social network looked up in keys.
        List<Pair<String, Integer>> items = new ArrayList<>();
        items.add(Pair.create(
                context.getString(R.string.camera),
                android.R.drawable.ic_menu_camera
        ));
        items.add(Pair.create(
                context.getString(R.string.gallery),
                android.R.drawable.ic_menu_gallery
        ));

        // Maps a dialog row position to its social key; social rows start at position 2. For
        // example, social entries facebook="x", brivivel="y" and twitter="" produce one row at
        // position 2, with keys {2: "facebook"}.
        final SparseArrayCompat<String> keys = new SparseArrayCompat<>();

        if (profile != null && socialNetworkManager != null) {
            for (String key : profile.social.keySet()) {
                String value = profile.social.get(key);

                // The "brivivel" entry and networks with an empty value get no row.
                if (!key.equals("brivivel") && !TextUtils.isEmpty(value)) {
                    items.add(Pair.create(
                            Utils.getSocialNetworkName(key, context),
                            Utils.getSocialNetworkIconResource(key)
                    ));
                    keys.append(items.size() - 1, key);
                }
            }
        }

        new AlertDialog.Builder(context)
                .setAdapter(new ArrayAdapterWithIcon(context, items),
                        (dialog, which) -> {
                            if (which == 0) {
                                startActivityForResult(
                                        new Intent(getActivity(), PhotoActivity.class),
                                        TAKE_PHOTO_REQUEST
                                );
                            } else if (which == 1) {
                                Intent intent = new Intent();
                                mPhotoPath = null;
                                intent.putExtra("outputX", 2048);
                                intent.putExtra("outputY", 2048);
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, context
                                        .getString(R.string.select_picture)), IMAGE_PICK_REQUEST);
                            } else {
                                // valueOf needs snKey to match a constant name of the model
                                // SocialNetwork enum exactly, or it throws
                                // IllegalArgumentException.
                                String snKey = keys.get(which);
                                SocialNetwork socialNetwork = Utils.getSocialNetworkByBrivivelSn
                                        (socialNetworkManager,
                                                com.brivivel.android.app.model.SocialNetwork.valueOf(snKey));

                                // Login must finish before the person request, so flatMap chains
                                // the request onto the login result and ignores the emitted id.
                                Observable<SocialPerson> socialPerson = SocialManagerUtils
                                        .loginObservable(socialNetwork).flatMap(
                                                id -> SocialManagerUtils.requestPersonObservable(
                                                        socialNetwork
                                                )
                                        );

                                // Delivery is switched to the main thread because the receiver is
                                // a fragment and may touch views.
                                socialPerson.map(val -> Uri.parse(val.avatarURL))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(uriObserver);
                            }
                        })
                .setOnCancelListener(dialog -> getReceiver().onImagePickError(new RuntimeException("Canceled")))
                .setTitle(R.string.get_image_from_)
                .create().show();
    }

    /**
     * Shared by every social pick; onCompleted does nothing, so only onNext or onError reaches the
     * receiver.
     */
    private Observer<Uri> uriObserver = new Observer<Uri>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            getReceiver().onImagePickError(e);
        }

        @Override
        public void onNext(Uri uri) {
            getReceiver().onImageReceived(uri);
        }
    };

    /**
     * The host must add this fragment as a child of a fragment that implements
     * ImagePickerReceiver; any other parent makes the cast throw ClassCastException.
     */
    private ImagePickerReceiver getReceiver() {
        return (ImagePickerReceiver) getParentFragment();
    }

    //--------------------------------------------------------------------------------------------
    // endregion

    // region onActivityResult handling
    //--------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        // Only the low seven bits of requestCode are compared, so a code such as 0x104 still
        // matches TAKE_PHOTO_REQUEST (0x104 & 0x7f = 4).
        if ((requestCode & 0x7f) == TAKE_PHOTO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, PhotoActivity is expected to return the saved file path under this
                // extra name; the path becomes a file Uri.
                Uri uri = Uri.fromFile(new File(data.getStringExtra(
                        "PhotoActivity.RESULT_IMAGE_PATH")));

                getReceiver().onImageReceived(uri);
            } else {
                mPhotoPath = null;
                getReceiver().onImagePickError(new RuntimeException("Canceled"));
            }
        } else if ((requestCode & 0x7f) == IMAGE_PICK_REQUEST) {
            Uri uri;
            if (mPhotoPath != null) {
                uri = Uri.fromFile(new File(mPhotoPath));
            } else {
                // a cancelled picker returns no data
                uri = data != null ? data.getData() : null;
            }
            // The picked image is sent to PhotoActivity for cropping, and its result comes back as
            // TAKE_PHOTO_REQUEST. With no Uri, the receiver gets a cancel error.
            if (uri != null) {
                // The crop request is sent with TAKE_PHOTO_REQUEST, so the cropped result comes
                // back through the first branch of this method.
                Intent intent = new Intent(getActivity(), PhotoActivity.class);

                intent.putExtra("PhotoActivity.PARAM_CROP", true);
                intent.putExtra("PhotoActivity.PARAM_CROP_URI", uri);

                startActivityForResult(intent, TAKE_PHOTO_REQUEST);
            } else {
                getReceiver().onImagePickError(new RuntimeException("Canceled"));
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // endregion

    private static class ArrayAdapterWithIcon extends ArrayAdapter<Pair<String, Integer>> {

        /**
         * Uses the platform dialog item layout, which supplies the text1 TextView that getView
         * fills in.
         */
        public ArrayAdapterWithIcon(Context context, List<Pair<String, Integer>> objects) {
            super(context, android.R.layout.select_dialog_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base getView would show Pair.toString(), so the row's text and left icon are set
            // here from the pair itself.
            Pair<String, Integer> pair = getItem(position);
            View view = super.getView(position, convertView, parent);

            TextView textView = ((TextView) view.findViewById(android.R.id.text1));

            textView.setText(pair.first);
            textView.setCompoundDrawablesWithIntrinsicBounds(pair.second, 0, 0, 0);
            // 12dp is converted to pixels for the current screen; at density 2.0 this gives 24px
            // between icon and text.
            textView.setCompoundDrawablePadding((int) TypedValue.applyDimension
                    (TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources()
                            .getDisplayMetrics()));

            return view;
        }
    }

    /**
     * Implemented by the parent fragment; every pick ends in exactly one of these calls, except
     * that a dismissed dialog reports a "Canceled" error.
     */
    public interface ImagePickerReceiver {
        void onImageReceived(Uri uri);

        void onImagePickError(Throwable t);
    }
}
