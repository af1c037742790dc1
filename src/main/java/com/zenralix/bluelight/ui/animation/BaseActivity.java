/*
 * Shared base activity. On Lollipop and later it flattens the action bar by setting its elevation
 * to zero. A tap on the Up item finishes the activity. Any exception from the superclass's resume
 * or stop is caught so it does not propagate.
 */
package com.zenralix.bluelight.ui.animation;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BaseActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0.0f);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow. Returning true marks the tap as consumed, so the
        // superclass does not handle it too.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }

    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }
}
