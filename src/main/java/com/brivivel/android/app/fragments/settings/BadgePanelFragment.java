/*
 * Edits a single badge's name, company, position, objective and avatar, then creates or updates it
 * through SocialProvider. onCreate builds one cached badge lookup (the matching badge for a
 * badgeId argument, or null for a new badge). That lookup fills the fields in onViewCreated, seeds
 * the avatar URL and picks between create and save in save(). Picked images come back through the
 * child ImagePickFragment, are shown at once as a local preview and uploaded with AmazonS3Tool.
 * The upload's URL becomes the image that save() sends. onCreate reads getArguments() without a
 * null check, so the fragment has to be built through a factory with arguments.
 */
package com.brivivel.android.app.fragments.settings;

import amazon.AmazonS3Tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.ImagePickFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;

import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Implements the picker callbacks so the child ImagePickFragment can hand back a picked Uri or an
 * error. The three view subscriptions end with the view through unsubscribeOnDestroyView, while
 * the badge lookup and the image subjects live as long as the fragment instance.
 */
public class BadgePanelFragment extends BaseAppFragment implements ImagePickFragment.ImagePickerReceiver, Injectable {

    /**
     * Starts false in every new instance, because the saved SAVE_STATE_READY value only decides
     * whether restored fields win. It turns true once the cached badge reaches the subscriber in
     * onViewCreated, even when restored text is kept.
     */
    public boolean isBadgeLoaded() {
        return mIsReady;
    }

    /**
     * Argument key for the ProfileDataBundle; the code reads it back with the literal "data", so
     * the two must stay equal.
     */
    public static final String DATA="data";

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    HoustonProvider mHoustonProvider;

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    OkHttpClient mOkHttpClient;

    @InjectView(R.id.name_edit_text) protected EditText mNameEditText;
    @InjectView(R.id.company_edit_text) protected EditText mCompanyEditText;
    @InjectView(R.id.position_edit_text) protected EditText mPositionEditText;
    @InjectView(R.id.objective_edit_text) protected EditText mObjectiveEditText;

    @InjectView(R.id.avatar_image_view) ImageView mAvatarImageView;

    private static final String SAVE_STATE_NAME = "BadgePanelFragment.SAVE_STATE_NAME";
    private static final String SAVE_STATE_COMPANY = "BadgePanelFragment.SAVE_STATE_COMPANY";
    private static final String SAVE_STATE_POSITION = "BadgePanelFragment.SAVE_STATE_POSITION";
    private static final String SAVE_STATE_OBJECTIVE = "BadgePanelFragment.SAVE_STATE_OBJECTIVE";
    private static final String SAVE_STATE_READY = "BadgePanelFragment.SAVE_STATE_READY";

    private static final String IMAGE_PICKER_TAG = "IMAGE_PICKER_TAG";
    private static final int REQUEST_IMAGE = 777;

    /**
     * Holds the latest source of the badge image URL: first the lookup-based initial URL, then
     * each upload observable. As a BehaviorSubject it hands the current source to late subscribers
     * such as save(), and switchOnNext follows only the newest one.
     */
    private BehaviorSubject<Observable<String>> imageObservables;

    /**
     * Carries local preview URIs for display only; save() never reads it, so a preview alone is
     * never sent as the badge image.
     */
    private BehaviorSubject<Observable<String>> previewImageObservables = BehaviorSubject.create();

    /**
     * Cached single-badge lookup shared by the field fill, the initial image URL and save(), so
     * the badge list is fetched at most once per fragment instance.
     */
    private Observable<Badge> mBadgeObservable;
    private boolean mIsSingle;
    private boolean mIsReady;
    /**
     * True when no badgeId argument was given; the lookup then yields null and save() creates a
     * badge instead of updating one.
     */
    private boolean mIsNewBadge;
    private SocialNetworkManager mSocialNetworkManager;

    /**
     * For an existing badge: only badgeId is set, so the fields are filled from the fetched badge.
     */
    public static BadgePanelFragment newInstance(String badgeId) {
        BadgePanelFragment fragment = new BadgePanelFragment();
        Bundle args = new Bundle();
        args.putString("badgeId", badgeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a new badge: badgeId stays absent, so onCreate treats the badge as new and prefills
     * name, company, position and icon from the bundle.
     */
    public static BadgePanelFragment newInstance(ProfileDataBundle data) {
        BadgePanelFragment fragment = new BadgePanelFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        // Adds the picker only on first creation. After recreation the fragment manager restores
        // it under the same tag, and adding it again would leave two fragments with that tag.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(new ImagePickFragment(), IMAGE_PICKER_TAG)
                    .commit();
        }

        final String badgeId = getArguments().getString("badgeId");
        mIsNewBadge = badgeId == null;
        mIsSingle = getArguments().getBoolean("isSingle");

        // The application config is awaited before the lookup starts. For an existing badge, only
        // the first list from updateMyBadges is flattened and filtered by id. If no badge matches,
        // the outer first() fails with NoSuchElementException; that failure reaches the error
        // handler in onViewCreated, which closes the fragment. cache() replays the single result
        // to every later subscriber.
        mBadgeObservable = mHoustonProvider.getApplicationConfig()
                .flatMap(new Func1<AppStageConfig, Observable<? extends Badge>>() {
                    @Override
                    public Observable<? extends Badge> call(AppStageConfig appStageConfig) {
                        if (!mIsNewBadge) {
                            return mReactiveDataFacade.updateMyBadges()
                                    .first()
                                    .flatMapIterable(UtilityFunctions.<List<Badge>>identity())
                                    .filter(new Func1<Badge, Boolean>() {
                                        @Override
                                        public Boolean call(Badge badge) {
                                            return badge.id.equals(badgeId);
                                        }
                                    });
                        } else {
                            // A null badge marks the new-badge case for every consumer downstream.
                            return Observable.just(null);
                        }
                    }
                })
                .first()
                .cache()
                .observeOn(AndroidSchedulers.mainThread());

        // Resolves the starting avatar URL. Empty or missing icons are filtered out, and
        // singleOrDefault(null) turns that case into one null emission, so on success the image
        // chain and save() get exactly one value.
        Observable<String> initialImageUrl = mBadgeObservable
                .map(new Func1<Badge, String>() {
                    @Override
                    public String call(Badge data) {
                        String icon;
                        // For an existing badge the id filter guarantees a non-null badge, so its
                        // icon is used. A new badge arrives as null, so the icon comes from the
                        // DATA bundle instead, and that bundle may itself be absent.
                        if ((data != null && !mIsSingle) || !mIsNewBadge) {
                            icon = data.attrs.icon;
                        } else {
                            ProfileDataBundle d = getArguments().getParcelable("data");
                            //might be blank
                            icon = d != null ? d.iconUrl: null;
                        }
                        return icon;
                    }
                })
                .filter(new Func1<String, Boolean>() {

                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .singleOrDefault(null);

        // Seeds the subject so the avatar and save() start from the existing icon until a new
        // image is picked.
        imageObservables = BehaviorSubject.create(initialImageUrl);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back only to decide whether the typed text overrides the badge; see restoredFields
        // in onViewCreated.
        outState.putBoolean(SAVE_STATE_READY, mIsReady);

        // Each field's text goes under its own key, and onViewCreated reads each key back into its
        // field.
        Utils.nullSafe(new Action0() {
            @Override
            public void call() {
                outState.putString(SAVE_STATE_NAME, mNameEditText.getText().toString());
            }
        });

        Utils.nullSafe(new Action0() {
            @Override
            public void call() {
                outState.putString(SAVE_STATE_COMPANY, mCompanyEditText.getText().toString());
            }
        });

        Utils.nullSafe(new Action0() {
            @Override
            public void call() {
                outState.putString(SAVE_STATE_POSITION, mPositionEditText.getText().toString());
            }
        });

        Utils.nullSafe(new Action0() {
            @Override
            public void call() {
                outState.putString(SAVE_STATE_OBJECTIVE, mObjectiveEditText.getText().toString());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields saved before the badge was loaded are still empty, so the badge fills them.
        final boolean restoredFields = savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_NAME)
                && savedInstanceState.getBoolean(SAVE_STATE_READY);

        if (savedInstanceState != null) {
            // Restores the fields the user typed. The cached badge is delivered afterwards on the
            // main thread and leaves restored fields as they are.
            mNameEditText.setText(savedInstanceState.getString(SAVE_STATE_NAME));
            mCompanyEditText.setText(savedInstanceState.getString(SAVE_STATE_COMPANY));
            mPositionEditText.setText(savedInstanceState.getString(SAVE_STATE_POSITION));
            mObjectiveEditText.setText(savedInstanceState.getString(SAVE_STATE_OBJECTIVE));
        }

        // Subscribes to the cached lookup: on the first view this starts the fetch, and on later
        // views it replays the stored badge.
        unsubscribeOnDestroyView(
                mBadgeObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Badge>() {
                            @Override
                            public void call(Badge badge) {
                                // Set before the early return so isBadgeLoaded() reports true even
                                // when restored text is kept.
                                mIsReady = true;
                                if (restoredFields) {
                                    return;
                                }
                                // Follows the same branch rule as the icon. An existing badge
                                // fills all four fields from its attributes. A new badge takes
                                // name, position and company from the bundle and skips null
                                // values, so those fields keep their text; objective has no bundle
                                // source.
                                if ((badge != null && !mIsSingle) || !mIsNewBadge) {
                                    Attributes attrs = badge.attrs;
                                    mNameEditText.setText(attrs.name);
                                    mCompanyEditText.setText(attrs.company);
                                    mPositionEditText.setText(attrs.position);
                                    mObjectiveEditText.setText(attrs.objective);
                                } else {
                                    ProfileDataBundle d = getArguments().getParcelable("data");
                                    if (d!=null){
                                        if (d.name!=null) {
                                            mNameEditText.setText(d.name);
                                        }
                                        if (d.position!=null) {
                                            mPositionEditText.setText(d.position);
                                        }
                                        if (d.company!=null) {
                                            mCompanyEditText.setText(d.company);
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable ex) {
                                // A failed or missing badge leaves nothing to edit, so the
                                // fragment closes after the error is shown.
                                Utils.userError(getActivity(), ex, getString(R.string.can_not_load_badge_now), "badge fetching error");
                                closeFragment();
                            }
                        })
        );

        // Each profile update replaces the avatar click stream through switchMap. A click
        // therefore requests an image with the latest profile, and the older click subscription is
        // dropped.
        unsubscribeOnDestroyView(
                mReactiveDataFacade.getProfileUpdates()
                        .switchMap(new Func1<Profile, Observable<Profile>>() {
                            @Override
                            public Observable<Profile> call(final Profile profile) {
                                return ViewObservable.clicks(mAvatarImageView, false)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .map(new Func1<OnClickEvent, Profile>() {
                                            @Override
                                            public Profile call(OnClickEvent onClickEvent) {
                                                return profile;
                                            }
                                        });
                            }
                        })
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                // The picker reports back through onImageReceived or
                                // onImagePickError.
                                getImagePickFragment().requestImage(profile, mSocialNetworkManager, getActivity());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable ex) {
                                Utils.userError(getActivity(), ex, getString(R.string.can_not_fetch_profile), "profile loading error");
                            }
                        })
        );

        // Merges the committed image sources with the previews and follows only the newest one, so
        // picking a new image stops listening to the previous source. Errors in a source become
        // null, so switchOnNext itself never terminates; for example, a failed badge lookup still
        // leaves the avatar stream alive for later picks.
        unsubscribeOnDestroyView(
                Observable.switchOnNext(
                        imageObservables.mergeWith(previewImageObservables)
                                .map(new Func1<Observable<String>, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(Observable<String> observable) {
                                        return observable.onErrorReturn(new Func1<Throwable, String>() {
                                            @Override
                                            public String call(Throwable throwable) {
                                                return null;
                                            }
                                        });
                                    }
                                })
                )
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                // Empty strings are turned into null before loading, so both cases
                                // reach Picasso the same way.
                                return TextUtils.isEmpty(s) ? null : s;
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String url) {
                                Timber.d("image upladed and url=%s", url);
                                // The current drawable serves as the placeholder, so the preview
                                // stays visible while the uploaded URL loads. The first
                                // transformation argument is extra_small_margin minus
                                // extra_extra_small_margin (for example 8px and 2px give 6px), and
                                // extra_extra_small_margin is passed as the second.
                                Picasso.with(getActivity())
                                        .load(url)
                                        .placeholder(mAvatarImageView.getDrawable())
                                        .error(R.drawable.badge_settings_add_photo)
                                        .fit()
                                        .transform(new RoundedTransformation(
                                                        getActivity().getResources().getDimensionPixelSize(R.dimen.extra_small_margin)
                                                                - getActivity().getResources().getDimensionPixelSize(R.dimen.extra_extra_small_margin),
                                                        getActivity().getResources().getDimensionPixelSize(R.dimen.extra_extra_small_margin)
                                                )
                                        )
                                        .into(mAvatarImageView);
                            }
                        })
        );

    }

    /**
     * Order matters. The preview goes out first, then the upload replaces it in the merged stream.
     * The upload emits nothing while it runs, so the preview stays on screen until the uploaded
     * URL arrives.
     */
    private void showAndUploadImage(Uri imageUri) {
        //show preview
        previewImageObservables.onNext(Observable.just(imageUri.toString()));

        //upload image and show result
        imageObservables.onNext(downloadImage(imageUri)
                        .flatMap(new Func1<byte[], Observable<URL>>() {
                            @Override
                            public Observable<URL> call(byte[] bytes) {
                                // The bytes are uploaded with the shared OkHttp client; the
                                // returned URL is turned into the string that becomes the badge
                                // image.
                                return AmazonS3Tool.upload(bytes, mOkHttpClient);
                            }
                        })
                        .map(new Func1<URL, String>() {
                            @Override
                            public String call(URL url) {
                                return url.toString();
                            }
                        })

                        .cache()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Shown for a failed download or upload. onErrorReturn below then
                                // turns the failure into a null URL, which save() passes on as the
                                // image.
                                Utils.showAlert(getActivity(), getString(R.string.sorry_image_loadin_error));
                            }
                        })
                        .onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        })
        );
    }

    /**
     * Reads the picked image fully into memory. URIs whose scheme starts with "http" (http or
     * https) are fetched with OkHttp. Any other URI, such as a content or file URI, is opened
     * through the ContentResolver inside RxUtils.async.
     */
    private Observable<byte[]> downloadImage(final Uri imageUri) {
        return imageUri.getScheme().startsWith("http") ?
                RxUtils.fromOkCall(mOkHttpClient.newCall(new Request.Builder().url(imageUri.toString()).build()))
                        .map(new Func1<Response, byte[]>() {
                            @Override
                            public byte[] call(Response response) {
                                try {
                                    // bytes() reads the whole body. An IOException is wrapped so
                                    // it travels as onError instead of escaping the Func1.
                                    byte[] bytes = response.body().bytes();
                                    response.body().close();
                                    return bytes;
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }) :
                RxUtils.async(new Func0<byte[]>() {
                    @Override
                    public byte[] call() {
                        try {
                            InputStream is = getActivity().getContentResolver().openInputStream(imageUri);
                            try {
                                // The finally block closes the stream even when reading fails, and
                                // any exception is rethrown unchecked so it reaches subscribers as
                                // onError.
                                return Okio.buffer(Okio.source(is)).readByteArray();
                            } finally {
                                is.close();
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Creates or saves the badge with the entered data and the current image.
     */
    protected Observable<String[]> save() {
        // Field values are captured at call time, so edits made after save() starts are not sent.
        final String name = mNameEditText.getText().toString();
        final String company = mCompanyEditText.getText().toString();
        final String position = mPositionEditText.getText().toString();
        final String objective = mObjectiveEditText.getText().toString();

        // Whitespace-only names count as empty: "  " trims to "" and fails with ExplainedException
        // before any network call. The other fields may be empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return Observable.error(new ExplainedException("Profile is empty"));
        }

        // Takes the first value of the current image source, either the initial URL or the cached
        // upload. If an upload is still running, save() waits for its URL.
        return Observable.switchOnNext(imageObservables)
                .first()
                .flatMap(new Func1<String, Observable<String[]>>() {
                    @Override
                    public Observable<String[]> call(final String imageUrl) {
                        return mBadgeObservable.flatMap(new Func1<Badge, Observable<String[]>>() {
                            @Override
                            public Observable<String[]> call(Badge badge) {
                                // A null badge means a new badge, so badgeCreate is called. An
                                // existing badge is saved with its id and rev together with the
                                // entered values.
                                return badge == null
                                        ? mSocialProvider
                                        .badgeCreate(
                                                name,
                                                imageUrl,
                                                company,
                                                position,
                                                objective
                                        )
                                        : mSocialProvider.badgeSave(
                                        badge.id,
                                        badge.rev,
                                        name,
                                        imageUrl,
                                        company,
                                        position,
                                        objective
                                );
                            }
                        });
                    }
                });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_badge_settings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the picker child without checking requestCode.
        getImagePickFragment().onActivityResult(requestCode, resultCode, data);
    }

    private ImagePickFragment getImagePickFragment() {
        // Looks the picker up by tag instead of holding a field, so after recreation it finds the
        // instance the fragment manager restored.
        return (ImagePickFragment) getChildFragmentManager().findFragmentByTag(IMAGE_PICKER_TAG);
    }

    @Override
    public void onImageReceived(Uri imageUri) {
        showAndUploadImage(imageUri);
    }

    @Override
    public void onImagePickError(Throwable ex) {
        //ignore cancelations
        String message = ex.getMessage();
        // A message containing "cancel" in any case, such as "Selection Cancelled", is treated as
        // a user cancel and nothing is shown. An exception with no message is always reported.
        if (message == null || !message.toLowerCase().contains("cancel")) {
            Utils.userError(getActivity(), ex,
                    getString(R.string.sorry_image_processing_error), "Image uploading failed");
        }
    }
}
