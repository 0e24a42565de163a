package com.brivivel.android.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Keeps the default-prefs flag KEY_IS_ONLINE up to date on connectivity changes. The offline
 * banner of BaseMainActivity listens to that key, and Utils.isNetworkAvailable reads it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String KEY_IS_ONLINE = "NetworkChangeReceiver.KEY_IS_ONLINE";

    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean isOnline = networkInfo != null && networkInfo.isConnected();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_IS_ONLINE, isOnline).apply();
    }
}
