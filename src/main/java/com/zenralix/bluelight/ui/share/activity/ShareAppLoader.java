/*
 * Runs in the background: it writes the app icon as a PNG into the public Pictures directory, then
 * lists the activities that accept the share intent, sorted into a preferred order. If the image
 * cannot be written, the result is null and no query is made. The order comes from a string array
 * resource. Listed packages come first in array order, and for this app's own package the activity
 * class name is looked up instead of the package name.
 */
package com.zenralix.bluelight.ui.share.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ShareAppLoader extends AsyncTaskLoader {
    private PackageManager packageManager;
    private Context context;
    private Intent shareIntent;

    public ShareAppLoader(Context context, PackageManager pm, Intent shareIntent) {
        super(context);
        this.packageManager = pm;
        this.context = context;
        this.shareIntent = shareIntent;
    }

    // Saves the share image, then loads the activities that can receive it,
    // sorted by the preferred order.
    @Override
    public final Object loadInBackground() {
        File file = saveShareImage(context, "blue_light.png");
        // The result is null, not an empty list, when the image is missing; showResults treats
        // null as storage being unavailable.
        List<ResolveInfo> resolveInfos = (file == null) ?
                null : packageManager.queryIntentActivities(shareIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            Collections.sort(resolveInfos, new PackageOrderComparator(context));
        }
        return resolveInfos;
    }

    // orders share targets by a preferred list; unlisted ones go last
    private static final class PackageOrderComparator implements Comparator {
        private List<String> preferredOrder;

        public PackageOrderComparator(Context context) {
            // Read once for each comparator; an entry's index in this array is its rank.
            String[] preferredPackages = context.getResources().getStringArray(R.array.share_target_package_order);
            int packageCount = preferredPackages.length;
            preferredOrder = new ArrayList<String>(packageCount);
            for (int i = 0; i < packageCount; i++) {
                preferredOrder.add(preferredPackages[i]);
            }
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            ResolveInfo info1 = (ResolveInfo) lhs;
            ResolveInfo info2 = (ResolveInfo) rhs;
            // indexOf gives -1 for a name that is not listed.
            int rank1 = preferredOrder.indexOf(info1.activityInfo.packageName);
            int rank2 = preferredOrder.indexOf(info2.activityInfo.packageName);
            // Targets inside this app are ranked by activity class name, so its activities can
            // each have their own place in the array.
            if (info1.activityInfo.packageName.equals(App.getInstance().getPackageName())) {
                rank1 = preferredOrder.indexOf(info1.activityInfo.name);
            }

            if (info2.activityInfo.packageName.equals(App.getInstance().getPackageName())) {
                rank2 = preferredOrder.indexOf(info2.activityInfo.name);
            }

            // Equal ranks, including two unlisted targets, compare as 0. Collections.sort is
            // stable, so such targets keep the order the query returned.
            if (rank1 == rank2) {
                return 0;
            } else {
                // -1 becomes Integer.MAX_VALUE so unlisted targets sort last. With the array [a,
                // b], a target in package b ranks 1 and an unlisted one ranks MAX_VALUE, so
                // compare returns -1 and b comes first.
                rank1 = rank1 == -1 ? Integer.MAX_VALUE : rank1;
                rank2 = rank2 == -1 ? Integer.MAX_VALUE : rank2;
                return rank1 <= rank2 ? -1 : 1;
            }
        }
    }

    // writes the bundled share image into the public Pictures directory; null on failure
    private static File saveShareImage(Context context, String fileName) {
        File destFile = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File picturesDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            boolean isExist = false;
            try {
                isExist = picturesDir.exists();
                // mkdir creates only the last directory level. If the parent is missing it returns
                // false, and nothing is written.
                if (!isExist) {
                    isExist = picturesDir.mkdir();
                }
            } catch (Exception ex) {
                isExist = false;
            }

            if (!isExist) {
                return destFile;
            }

            destFile = new File(picturesDir, fileName);
            // Any previous copy is deleted, so the file is rewritten from the resource on every
            // load.
            if (destFile.exists()) {
                destFile.delete();
            }

            FileOutputStream fos = null;

            try {
                // Any of these yields a null result: null from decoding, a failed PNG compress,
                // running out of memory, or a file that cannot be opened. Quality 100 has no
                // effect because PNG is lossless.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                if (bitmap == null) {
                    destFile = null;
                } else {
                    fos = new FileOutputStream(destFile);
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        destFile = null;
                    }
                }
            } catch (java.lang.OutOfMemoryError e) {
                destFile = null;
                e.printStackTrace();
            } catch (FileNotFoundException ex) {
                destFile = null;
                ex.printStackTrace();
            } finally {
                // Once opened, the stream is closed in every case. A close failure is only printed
                // and does not null the result.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return destFile;
    }
}
