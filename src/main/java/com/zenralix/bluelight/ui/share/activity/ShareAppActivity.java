/*
 * Shows a dialog listing the apps that can receive an image share, and sends the app's share image
 * and texts to the one the user picks. handleIntent builds the adapter and dialog, shows the
 * dialog and starts the presenter. The presenter's loader saves the image and later calls
 * showResults with the sorted targets. Picking a row goes through shareAndClose, which shares via
 * ShareHelper and records the invite when the result is 0. Dismissing the dialog finishes the
 * activity, and onDestroy stops the presenter and dismisses any dialog still open.
 */
package com.zenralix.bluelight.ui.share.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.ui.share.ShareAdapter;
import com.zenralix.bluelight.ui.share.ShareHelper;

import java.io.File;
import java.util.List;

public class ShareAppActivity extends AppCompatActivity implements ShareContract.ShareView {
    private ShareContract.Presenter presenter;
    private AlertDialog shareDialog;
    /**
     * Set true only when a share returned 0. It is reset for each new intent and for each result
     * list.
     */
    private boolean shared;
    private ShareAdapter shareAdapter;
    private ShareAdapter.ShareListener shareAndClose = new ShareAdapter.ShareListener() {
        public final void onTargetSelected(ResolveInfo resolveInfo) {
            // imageExists only records that the image exists. Without the image, nothing is
            // sent and the dialog stays open.
            boolean imageExists = ShareAppActivity.findShareImage() != null;
            if (imageExists) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (0 == shareTo(resolveInfo)) {
                    ShareAppActivity.this.shared = true;
                    AnalyticsEvents.trackInvite(packageName, resolveInfo.activityInfo.name);
                }
            }
            if (imageExists) {
                shareDialog.dismiss();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is both the context and the view the presenter reports results to.
        presenter = new SharePresenter(this, getPackageManager(), getSupportLoaderManager(), this);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        presenter = null;
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    private void handleIntent(Intent intent) {
        // A null intent closes the activity without showing the dialog.
        if (intent == null) {
            finish();
        } else {
            shared = false;
            PackageManager packageManager = getPackageManager();
            LayoutInflater inflater = LayoutInflater.from(this);
            shareAdapter = new ShareAdapter(this, packageManager);
            shareAdapter.setOnShareListener(shareAndClose);
            View contentView = inflater.inflate(R.layout.dc_dialog_share, null);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(shareAdapter);
            recyclerView.setHasFixedSize(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(contentView);
            // Any dismissal, by the user or by code, also closes the activity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            presenter.start();
            shareDialog = dialog;
        }
    }

    /**
     * Sends the app name as subject, the two share strings and the image's absolute path through
     * ShareHelper. It returns ShareHelper's code, where 0 means the target activity was started.
     */
    private int shareTo(ResolveInfo resolveInfo) {
        String subject = getString(R.string.app_name);
        String text = getString(R.string.share_text);
        String extraText = getString(R.string.share_from_text);
        File shareImage = findShareImage();
        return ShareHelper.getInstance().share(this, resolveInfo, subject, text, shareImage.getAbsolutePath(), extraText);
    }

    /**
     * Shares to the target, then dismisses the dialog and closes the activity whatever the share
     * returned.
     */
    public final void onAppSelected(ResolveInfo resolveInfo) {
        if (0 == shareTo(resolveInfo)) {
            shared = true;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        finish();
    }

    private ShareAdapter.ShareListener shareListener = new ShareAdapter.ShareListener() {
        public final void onTargetSelected(ResolveInfo resolveInfo) {
            ShareAppActivity.this.onAppSelected(resolveInfo);
            shareDialog.dismiss();
            ShareAppActivity.this.finish();
        }
    };

    @Override
    public final void showResults(List<ResolveInfo> shareItems) {
        if (shareItems == null) {
            Toast toast = Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_SHORT);
            toast.show();
        }
        shared = false;
        if (shareDialog == null || !shareDialog.isShowing()) {
            finish();
        } else if (shareAdapter != null && shareItems != null && shareItems.size() > 0) {
            this.shareAdapter.setItems(shareItems);
            shareAdapter.setOnShareListener(shareAndClose);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Looks for the image the loader saved, using the same file name in the public Pictures
     * directory. Returns null when storage is not mounted, when the directory or file is missing,
     * or when checking the directory throws.
     */
    private static File findShareImage() {
        File result = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File picturesDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            boolean isExist = false;
            try {
                isExist = picturesDir.exists();
            } catch (Exception ex) {
                isExist = false;
            }
            if (isExist) {
                File file = new File(picturesDir, "blue_light.png");
                if (file.exists()) {
                    result = file;
                }
            }
        }
        return result;
    }
}
