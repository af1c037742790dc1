package com.zenralix.bluelight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stubserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command (README): starts the app as Android does (App in its main process, then the
 * launcher activity) with the stand-in API server running, prints the texts on screen and writes
 * target/screenshot.png. The app's preferences are kept in target/start-state between starts, so
 * the first start shows the guide and a start after the guide was finished shows home. The
 * optional property start.actions lists what a person does next, separated by commas: "back",
 * "swipe" to the pager's next page, or "click:TEXT", a tap on the view showing TEXT (a comma
 * inside TEXT stays part of it). Frames run only as this command moves the app's clock, so an
 * endless animation ends no action.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File STATE = new File("target/start-state");

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(443, new File("target/feedback.jsonl"));
        server.start();
        ShadowChoreographer.setPaused(true);
        try {
            App app = AppProcess.launch(AppProcess.MAIN);
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
            File prefs = new File(app.getDataDir(), "shared_prefs");
            copy(STATE, prefs);
            String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .getComponent().getClassName();
            Activity activity = follow(Robolectric.buildActivity(
                    Class.forName(launcher).asSubclass(Activity.class)).setup().get());
            for (String action : System.getProperty("start.actions", "").split(",(?=back|swipe|click:)")) {
                if (action.equals("back")) {
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (action.equals("swipe")) {
                    AppProcess.swipe((ViewPager) find(activity.getWindow().getDecorView(), v -> v instanceof ViewPager), -0.6f);
                } else if (action.startsWith("click:")) {
                    View root = activity.getWindow().getDecorView();
                    frames(root);
                    View view = find(root, v -> v instanceof TextView && action.substring(6).contentEquals(((TextView) v).getText()));
                    if (view == null) {
                        throw new IllegalArgumentException("nothing on screen shows " + action.substring(6));
                    }
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                }
                idle();
                activity = follow(activity);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = frames(root);
            System.out.println("== " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished, it has left the screen; its last frame:) ==" : " =="));
            printTexts(root);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + new File("target/screenshot.png").getAbsolutePath());
            copy(prefs, STATE);
        } finally {
            server.stop();
        }
    }

    /** Opens each activity that the current one started, as Android would. */
    private static Activity follow(Activity current) {
        idle();
        Intent next;
        while ((next = shadowOf(current.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return current;
    }

    /** Frames as a screen would draw them, so scrolls and animations settle. */
    private static Bitmap frames(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        return bitmap;
    }

    /** Five seconds of the app's time, a frame at a time. */
    private static void idle() {
        for (int frame = 0; frame < 5000 / 16; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** Whether a person can see the view, as far as the view itself decides (not hidden, not faded out). */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() != 0;
    }

    private static View find(View view, Predicate<View> wanted) {
        if (!shown(view)) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
