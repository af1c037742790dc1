/*
 * Drives the feedback submission. submit checks the text and the network state, stores the text,
 * and starts loader 1, whose callbacks report the boolean result to the view. The loader field and
 * the stored strings are state shared between submit and onCreateLoader, so submit clears the
 * loader before restarting it. cancel and detach destroy the loader, and the view is the one
 * passed to the constructor.
 */
package com.zenralix.bluelight.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zenralix.bluelight.ui.presenter.BasePresenter;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.NullChecks;

import java.lang.ref.WeakReference;

final class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView> implements LoaderManager.LoaderCallbacks<Boolean>,
        FeedbackContract.Presenter {
    private String content = null;
    private String contact = null;
    private FeedbackLoader loader = null;

    FeedbackPresenter(final LoaderManager loaderManager, final FeedbackContract.FeedbackView contractView,
            final WeakReference<Context> weakContext) {
        super.attachView(contractView);
        this.contextRef = NullChecks.checkNotNull(weakContext, "A weakContext can not be null");
        this.loaderManager = NullChecks.checkNotNull(loaderManager, "Loader manager can not be null");
    }

    @Override
    public final void onLoadFinished(final Loader<Boolean> loader, final Boolean data) {
        // Results are skipped when the view has been detached or is no longer added, so no UI call
        // reaches a removed fragment.
        if (view == null || !view.isActive()) {
            return;
        }
        view.hideProgress();
        // data comes from send(), which returns a primitive boolean, so it is not null here.
        if (data.booleanValue()) {
            view.showSubmitSuccess();
        } else {
            view.showSubmitFailure();
        }
    }

    @Override
    public final void submit(final String content, final String contact) {
        if (view == null) {
            return;
        }
        boolean success = true;
        // An empty content check comes before the network check; a null context skips the network
        // check, and the guard below then stops the submission without showing a message.
        if (TextUtils.isEmpty(content)) {
            view.showEmptyContentError();
            success = false;
        } else if (this.contextRef.get() != null && !DeviceInfo.isNetworkConnected(
            this.contextRef.get())) {
            view.showNetworkError();
            success = false;
        }
        if (!success || this.contextRef.get() == null) {
            return;
        }
        // Kept for onCreateLoader(), which builds the loader from these values.
        this.content = content;
        this.contact = contact;
        // Drop a loader built for an earlier submission so the new text is sent
        this.loader = null;
        view.showProgress();
        // restartLoader discards any loader with id 1 and calls onCreateLoader; forceLoad is
        // needed because an AsyncTaskLoader does not start loading on its own.
        this.loaderManager.restartLoader(1, null, this).forceLoad();
        return;
    }

    @Override
    public final void detach() {
        cancel();
        this.detachView();
    }

    @Override
    public final void cancel() {
        if (this.loaderManager != null) {
            this.loaderManager.destroyLoader(1);
        }
    }

    @Override
    public final Loader<Boolean> onCreateLoader(final int id, final Bundle args) {
        // Returns the cached loader when there is one, and null if the context is gone; null
        // strings become empty so the request never carries nulls.
        if (this.loader == null && this.contextRef.get() != null) {
            this.loader = new FeedbackLoader(this.contextRef.get(), this.content != null ? this.content : "",
                    this.contact != null ? this.contact : "");
        }
        return this.loader;
    }

    @Override
    public final void onLoaderReset(final Loader<Boolean> loader) {
    }
}
