package com.drasanex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Stand-in for the drasanex social library's SocialNetworkManager (the maker's library is not
 * served): a headless support Fragment holding the networks its Builder named. The keys given to
 * the Builder are not needed, as nothing signs in for real. The network ids go into the arguments,
 * so a manager restored with its activity holds the same networks. The initialization listener is
 * told once, when the manager is created in its activity.
 */
public class SocialNetworkManager extends Fragment {
    private static final String NETWORK_IDS = "SocialNetworkManager.NETWORK_IDS";
    private static final String PREFS = "drasanex_stand_in";
    private static final String INSTALL_ID = "install_id";

    private Context mContext;
    private Map<Integer, SocialNetwork> mNetworks;
    private OnInitializationCompleteListener mInitializationListener;

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    public static class Builder {
        private final Context mContext;
        private final ArrayList<Integer> mIds = new ArrayList<>();

        private Builder(Context context) {
            mContext = context;
        }

        public static Builder from(Context context) {
            return new Builder(context);
        }

        public Builder twitter(String consumerKey, String consumerSecret) {
            mIds.add(SocialNetwork.TWITTER);
            return this;
        }

        public Builder linkedIn(String consumerKey, String consumerSecret, String permissions) {
            mIds.add(SocialNetwork.LINKEDIN);
            return this;
        }

        public Builder googlePlus() {
            mIds.add(SocialNetwork.GOOGLE_PLUS);
            return this;
        }

        public Builder facebook() {
            mIds.add(SocialNetwork.FACEBOOK);
            return this;
        }

        public SocialNetworkManager build() {
            final SocialNetworkManager manager = new SocialNetworkManager();
            final Bundle args = new Bundle();
            args.putIntegerArrayList(NETWORK_IDS, mIds);
            manager.setArguments(args);
            manager.mContext = mContext.getApplicationContext();
            return manager;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mInitializationListener != null) {
            mInitializationListener.onSocialNetworkManagerInitialized();
        }
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mInitializationListener = listener;
    }

    /**
     * Null for a network the manager was not built with.
     */
    public SocialNetwork getSocialNetwork(int id) {
        return networks().get(id);
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return new ArrayList<>(networks().values());
    }

    public SocialNetwork getTwitterSocialNetwork() {
        return getSocialNetwork(SocialNetwork.TWITTER);
    }

    public SocialNetwork getLinkedInSocialNetwork() {
        return getSocialNetwork(SocialNetwork.LINKEDIN);
    }

    public SocialNetwork getGooglePlusSocialNetwork() {
        return getSocialNetwork(SocialNetwork.GOOGLE_PLUS);
    }

    public SocialNetwork getFacebookSocialNetwork() {
        return getSocialNetwork(SocialNetwork.FACEBOOK);
    }

    private Map<Integer, SocialNetwork> networks() {
        if (mNetworks == null) {
            mNetworks = new LinkedHashMap<>();
            for (int id : getArguments().getIntegerArrayList(NETWORK_IDS)) {
                mNetworks.put(id, new SocialNetwork(this, id));
            }
        }
        return mNetworks;
    }

    SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Made once per install, so each network's person keeps its id.
     */
    String installId() {
        final SharedPreferences prefs = prefs();
        String id = prefs.getString(INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString(INSTALL_ID, id).commit();
        }
        return id;
    }

    /**
     * The app's own icon, so an avatar loads without a network.
     */
    String avatarUrl() {
        return "android.resource://" + mContext.getPackageName() + "/" + mContext.getApplicationInfo().icon;
    }
}
