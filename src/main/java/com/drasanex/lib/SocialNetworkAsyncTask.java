/*
 * Abstract AsyncTask from Bundle to Bundle whose default background step does nothing and returns
 * null.
 */
package com.drasanex.lib;

import android.os.AsyncTask;
import android.os.Bundle;

public abstract class SocialNetworkAsyncTask extends AsyncTask<Bundle, Void, Bundle> {

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return null;
    }
}
