/*
 * Hosts the feedback screen: the base activity places a single FeedbackFragment, and the fragment
 * gets its one FeedbackPresenter through the Host callback. The presenter is kept in a field, so
 * repeated createPresenter calls return the same instance. onCreate rebuilds the presenter around
 * a fragment the base class already holds, such as after recreation. While the fragment still has
 * typed content, a back press asks for confirmation before leaving.
 */
package com.zenralix.bluelight.ui.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ui.animation.SingleFragmentActivity;

import java.lang.ref.WeakReference;

public class FeedbackActivity extends SingleFragmentActivity implements FeedbackFragment.Host {
    private FeedbackPresenter presenter;

    /**
     * Starts the screen from any context with no extras.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected final android.support.v4.app.Fragment createFragment() {
        return FeedbackFragment.newInstance();
    }

    @Override
    protected final String getToolbarTitle() {
        return getResources().getString(R.string.mi_feedback);
    }

    @Override
    public final FeedbackPresenter createPresenter(final FeedbackContract.FeedbackView view) {
        if (presenter == null) {
            presenter = new FeedbackPresenter(getSupportLoaderManager(), view, new WeakReference<>(getApplicationContext()));
        }
        return presenter;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore or create presenter if need;
        android.support.v4.app.Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof FeedbackFragment) {
            presenter = new FeedbackPresenter(getSupportLoaderManager(), (FeedbackFragment) fragment,
                    new WeakReference<>(getApplicationContext()));
        }
    }

    @Override
    public void onBackPressed() {
        android.support.v4.app.Fragment fragment = getContentFragment();
        // The dialog appears only while the content field is non-empty; otherwise the default back
        // handling runs.
        if (fragment != null && fragment instanceof FeedbackFragment && ((FeedbackFragment) fragment).hasContent()) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AlertDialogTheme));
            builder.setMessage(getString(R.string.feedback_still_need_attention_message));
            // Stay has an empty handler, so the dialog just closes and the screen remains.
            builder.setNegativeButton(R.string.feedback_stay, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.feedback_leave, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Finishing directly bypasses super.onBackPressed, so the dialog is not shown
                    // a second time.
                    FeedbackActivity.this.finish();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, which holds the loader manager and the fragment view.
        presenter = null;
    }
}
