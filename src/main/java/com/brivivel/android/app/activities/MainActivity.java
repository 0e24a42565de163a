/*
 * Hides the studio tool container and, unless mIsEvent is set, lets back exit only on a second
 * press within 2000 ms, showing a toast after the first press.
 */
package com.brivivel.android.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.brivivel.android.app.R;

public class MainActivity extends BaseMainActivity {

    private Toast mExitToast;
    private boolean mCanExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.studio_tool_container).setVisibility(View.GONE);
    }

    @Override
    protected boolean canExit() {
        // wait for double tap to exit app
        boolean exit = mCanExit || mIsEvent;
        // E.g. presses at 0 s and 1.5 s exit; a second press at 2.5 s finds the flag reset and
        // shows the toast again.
        if (!exit) {
            mCanExit = true;
            if (mExitToast != null) {
                mExitToast.cancel();
            }
            mExitToast = Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_LONG);
            mExitToast.show();
            new Handler().postDelayed(() -> mCanExit = false, 2000);
        } else if (mExitToast != null) {
            mExitToast.cancel();
        }
        return exit;
    }
}
