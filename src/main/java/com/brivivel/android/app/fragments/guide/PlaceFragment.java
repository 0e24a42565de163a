/*
 * Fragment that shows one place, found by id among the places of the config's MapFeature entries.
 * Once the place is found, it fills the name, address and pin views and sets the screen title. It
 * also adds a child SupportMapFragment whose ready callback puts a marker at the place. mPlace is
 * the state shared by these steps and by onMoveToClick, which launches navigation with a geo:
 * intent and falls back to a google.navigation: intent.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.functions.Action1;
import timber.log.Timber;

public class PlaceFragment extends BaseAppFragment implements OnMapReadyCallback {

    private static final String PARAM_PLACE_ID = "PlaceFragment.PARAM_PLACE_ID";
    /**
     * This field stays null until the config lookup finds a matching id; getTitle, onMapReady and
     * the view setup check for that.
     */
    private Place mPlace;

    protected TextView mNameTextView;

    protected TextView mAddressTextView;

    protected ImageView mMapPin;

    public static PlaceFragment newInstance(String placeID) {
        final PlaceFragment placeFragment = new PlaceFragment();
        final Bundle args = Utils.fromStringPair(PARAM_PLACE_ID, placeID);
        placeFragment.setArguments(args);
        return placeFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_place;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mPlace across configuration changes, while the view and its
        // subscription are created again.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String placeID = getArguments().getString(PARAM_PLACE_ID);

        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().getApplicationConfig()
       .subscribe(new Action1<AppStageConfig>() {
        @Override
        public void call(AppStageConfig conf) {
            final List<MapFeature> mapFeatures = conf.data.getFeaturesByClass(MapFeature.class);
            // stop at the first place with a matching id
            search:
            for (MapFeature mapFeature : mapFeatures) {
                for (Place p : mapFeature.places) {
                    // Calling equals on placeID means a place with a null id simply does not
                    // match.
                    if (placeID.equals(p.id)) {
                        mPlace = p;
                        break search;
                    }
                }
            }
            // With no match nothing is filled, so the views keep their layout contents and no map
            // is added.
            if(mPlace !=null) {
                // This runs after mPlace is set, so getTitle returns the place name instead of an
                // empty string.
                getBaseActivity().setupTitle(PlaceFragment.this);
                Utils.setValueOrHide(mPlace.name, mNameTextView);
                Utils.setValueOrHide(mPlace.address, mAddressTextView);
                mMapPin.setImageResource(mPlace.placeGroup.iconId);

                final SupportMapFragment supportMapFragment = new SupportMapFragment();
                // The map arrives later through onMapReady, by which time mPlace is already set.
                supportMapFragment.getMapAsync(PlaceFragment.this);

                // Using replace rather than add keeps a single map fragment in the container.
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_map_root_container, supportMapFragment).commit();
            }
        }
    }));
    }

    public void onMoveToClick() {
        try {
            // startActivity throws when no installed app handles the geo: URI, which sends control
            // to the navigation intent with the address alone.
            startActivity(getGeoIntent(mPlace.lat,mPlace.lng, mPlace.address));
        } catch (Exception e) {
            Timber.e(e, "ERROR");
            try {
                startActivity(getGoogleNavigationIntent(mPlace.address));
            } catch (Exception e2) {
                Timber.e(e2, "ERROR");
                // Both intents failed, so the user gets an alert instead of a crash.
                Utils.showAlert(getActivity(), "Can't find app to launch navigation");
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(mPlace!= null) {
            final LatLng place = new LatLng(mPlace.lat, mPlace.lng);
            googleMap.addMarker(new MarkerOptions()
                    .position(place)
                    .icon(BitmapDescriptorFactory.fromResource(mPlace.placeGroup.iconId)));
            // The camera moves without animation to the place, at a fixed zoom level of 10.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 10));
        }
    }
    /**
     * Builds a Google Maps navigation intent.
     * @param address - a string that specifies an address to pass to google maps
     */
    public static Intent getGoogleNavigationIntent(String address) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final StringBuilder data = new StringBuilder("google.navigation:");
        try {
            // URLEncoder turns spaces into '+', so "Main St 1" gives
            // "google.navigation:q=Main+St+1"; a failed encode leaves only "google.navigation:".
            data.append("q=").append(URLEncoder.encode(address, "UTF-8"));
        } catch (UnsupportedEncodingException e) { // for UTF-8
            Timber.e(e,"ERROR");
        }
        intent.setData(Uri.parse(data.toString()));
        return intent;
    }

    /**
     * Builds a geo: intent for the given coordinates, with the address as query if present.
     */
    public static Intent getGeoIntent(double lat, double lon, String address) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final StringBuilder data = new StringBuilder("geo:");
        // Example: lat 50.45, lon 30.52 and address "Main St 1" give
        // "geo:50.45,30.52?q=Main+St+1". Spaces are replaced, and other reserved characters are
        // percent-encoded.
        data.append(lat).append(',');
        data.append(lon);
        // With no address, the URI has only coordinates, such as "geo:50.45,30.52".
        if (!TextUtils.isEmpty(address)) {
            // Passing a space as an allowed character keeps spaces out of percent-encoding, so
            // replace can turn each one into '+'.
            data.append("?q=").append(Uri.encode(address, " ").replace(' ', '+'));
        }
        intent.setData(Uri.parse(data.toString()));
        return intent;
    }

    @Override
    public String getTitle(Context context) {
        // An empty string rather than null is returned while no place has been found.
        return mPlace == null ? "" : mPlace.name;
    }
}
