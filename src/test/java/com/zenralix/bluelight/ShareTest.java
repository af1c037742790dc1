/*
 * Checks ShareAppActivity's target picker against a prepared set of installed apps. install
 * registers five ACTION_SEND activities with Robolectric's package manager, four taking images and
 * one taking plain text, each labelled with its package name so rows can be read back. With
 * external storage mounted, the picker lists the four image targets, writes blue_light.png to the
 * pictures directory, sends it with subject and text to the tapped app and closes. With storage
 * unmounted, it shows a toast, lists nothing and starts no activity.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenralix.bluelight.ui.SettingsActivity;
import com.zenralix.bluelight.ui.share.activity.ShareAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShareTest {
    /** Apps on the device, in the package manager's (name) order; the last one takes only text. */
    private static final String[] TARGETS = {"com.android.mms/.Compose", "com.example.album/.Import",
            "com.whatsapp/.Share", "com.zeta.notes/.Attach", "com.zeta.paste/.Paste"};

    @Test
    public void shareFromSettingsListsImageTargetsAndSendsToThePickedOne() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        // Storage state is set before the share screen starts so it is in place when the activity
        // checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install(app);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.middleButton2).performClick();
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // Waits until the list has bound rows before reading them.
        AppProcess.await(0, () -> list.getChildCount() > 0);

        // share_target_package_order first (whatsapp before mms), then the rest in query order
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.labelTextView)).getText().toString());
        }
        // com.zeta.paste is absent because its only filter takes text/plain, not images.
        assertEquals(Arrays.asList("com.whatsapp", "com.android.mms", "com.example.album", "com.zeta.notes"), shown);
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "blue_light.png");
        // The shared picture must exist with content before it is sent.
        assertTrue(image.length() > 0);

        // Row 0 is com.whatsapp, so this sends to that app.
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // unflattenFromString expanded ".Share" with the package, giving the class
        // com.whatsapp.Share.
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Share"), sent.getComponent());
        assertEquals("image/*", sent.getType());
        assertEquals(app.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share_text) + app.getString(R.string.share_from_text),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Try it: https://"));
        // The stream is a file Uri pointing at the written picture.
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Picking a target dismisses the dialog and finishes the activity.
        assertFalse(dialog.isShowing());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareWithoutStorageToastsAndSendsNothing() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        install(app);
        Robolectric.buildActivity(ShareAppActivity.class).setup();
        // Waits for the toast, since it can follow setup rather than come during it.
        AppProcess.await(0, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.sdcard_not_available), ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The dialog still appears, but its adapter holds no targets.
        assertEquals(0, list.getAdapter().getItemCount());
        // Nothing was sent, so no activity start is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void install(App app) throws Exception {
        for (String target : TARGETS) {
            // Each entry is "package/.Class"; the leading dot makes the class name relative to the
            // package.
            ComponentName component = ComponentName.unflattenFromString(target);
            // The label is the package name, so row text equals the package and the expected order
            // can be written with packages.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel =
                    component.getPackageName();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            // The default category lets the filter match queries limited to default activities.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(target.endsWith("Paste") ? "text/plain" : "image/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }
}
