package com.zenralix.bluelight.ui.share.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zenralix.bluelight.ui.presenter.BasePresenter;
import com.zenralix.bluelight.utility.NullChecks;

import java.util.List;

final class SharePresenter extends BasePresenter<ShareContract.ShareView> implements
        LoaderManager.LoaderCallbacks, ShareContract.Presenter {
    private Context context;
    private PackageManager packageManager;
    private Intent shareIntent;

    SharePresenter(Context context, PackageManager packageManager, LoaderManager loaderManager,
                   ShareContract.ShareView view) {
        this.context = NullChecks.checkNotNull(context);
        this.packageManager = NullChecks.checkNotNull(packageManager);
        this.loaderManager = NullChecks.checkNotNull(loaderManager);
        attachView(view);

        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
    }

    // Receives the loaded share targets.
    @Override
    public final void onLoadFinished(Loader loader, Object value) {
        List<ResolveInfo> listItems = (List<ResolveInfo>) value;
        view.showResults(listItems);
    }

    @Override
    public final Loader<List<ResolveInfo>> onCreateLoader(int id, Bundle args) {
        return new ShareAppLoader(context, packageManager, shareIntent);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public void start() {
        // forceLoad is needed because ShareAppLoader does not override onStartLoading, and
        // AsyncTaskLoader does not begin a load on its own. restartLoader discards any earlier
        // load with the same id, the id that stop also destroys.
        loaderManager.restartLoader(4113, null, this).forceLoad();
    }

    @Override
    public void stop() {
        loaderManager.destroyLoader(4113);
        loaderManager.destroyLoader(4114);
        context = null;
        detachView();
    }
}
