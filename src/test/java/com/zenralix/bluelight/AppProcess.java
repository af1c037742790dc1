/*
 * Prepares each test's start of App and holds the helpers the tests share. launch clears the
 * mutable static fields of the app and SDK classes under target/classes, then starts a sleeping
 * helper process renamed by bash, waits until its cmdline shows the name, and points Robolectric's
 * pid at it before asking for the application. await, overlay, messages and swipe drive or read
 * Robolectric shadows of the main looper, the window manager, the log and a ViewPager.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts App as Android does: App reads its process name from
 * /proc/<pid>/cmdline, so a helper process is started whose cmdline carries the name, Robolectric's
 * pid points at it, and only then is the application created (tests use @LazyApplication).
 * Also the helpers the tests share.
 */
public final class AppProcess {
    /**
     * The process names App tells apart; the second carries the ":service" suffix Android adds to
     * a component's separate process.
     */
    public static final String MAIN = "com.zenralix.bluelight";
    public static final String SERVICE = "com.zenralix.bluelight:service";

    private AppProcess() {
    }

    /** Creates App as Android creates it in the named process. */
    public static App launch(String processName) throws Exception {
        // Runs before the application exists, so static state that a previous test left behind
        // does not carry into this start.
        resetStatics();
        // exec -a makes the name sleep's argv[0], so it heads the cmdline; the process is
        // destroyed in finally well before its 60 s run out.
        Process helper = new ProcessBuilder("bash", "-c", "exec -a '" + processName + "' sleep 60").start();
        try {
            String cmdline = "/proc/" + helper.pid() + "/cmdline";
            // Until bash has exec'd, cmdline shows bash itself, so this polls up to 500 × 10 ms ≈
            // 5 s; if the name never appears, launch goes on anyway.
            for (int i = 0; i < 500 && !readName(cmdline).equals(processName); i++) {
                Thread.sleep(10);
            }
            // Must come before getApplication, because App reads the process name while it is
            // created.
            ShadowProcess.setPid((int) helper.pid());
            return (App) RuntimeEnvironment.getApplication();
        } finally {
            // The helper is only needed while App reads its cmdline during creation.
            helper.destroy();
        }
    }

    private static void resetStatics() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                // Skips non-class files, the R resource classes and every package outside the
                // listed roots.
                if (!name.endsWith(".class") || name.contains("/R$") || name.endsWith("/R.class")
                        || !name.matches("(com/zenralix|com/taltevel|com/facebook/ads|com/google/android/gms|com/attribution)/.*")) {
                    continue;
                }
                Class<?> type = Class.forName(name.replace(".class", "").replace(File.separatorChar, '.'),
                        false, AppProcess.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> kind = field.getType();
                    // Only static, non-final references are reset; Strings and Interpolator-typed
                    // fields are left as they are.
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || kind.isPrimitive()
                            || kind == String.class || kind.getName().endsWith("Interpolator")) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Containers and flags are emptied in place, keeping the objects other code
                    // may hold; any other reference is set to null.
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof AtomicBoolean) {
                        ((AtomicBoolean) value).set(false);
                    } else {
                        field.set(null, null);
                    }
                }
            }
        }
    }

    private static String readName(String cmdline) {
        try {
            // cmdline holds the arguments separated by NUL bytes, and the first one is the process
            // name; ISO-8859-1 maps each byte to one char.
            String all = new String(Files.readAllBytes(Paths.get(cmdline)), StandardCharsets.ISO_8859_1);
            int end = all.indexOf('\0');
            return end < 0 ? all : all.substring(0, end);
        } catch (Exception e) {
            // A cmdline that cannot be read counts as no match, so the polling loop keeps trying.
            return "";
        }
    }

    /** Idles the main looper, its clock stepped by stepMillis, until background work makes done hold (at most ~20 s). */
    public static void await(long stepMillis, BooleanSupplier done) throws InterruptedException {
        // Sleeps for real so background threads can progress, then moves the looper clock by
        // stepMillis; 400 × 50 ms gives about 20 s, and the final assert fails on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The filter window's colour, or null when none is shown; fails on a second filter window. */
    public static Integer overlay(Context context) {
        Integer color = null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only views of type TYPE_SYSTEM_OVERLAY count, and their background must be a
            // ColorDrawable or the cast throws.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                assertNull(color);
                color = ((ColorDrawable) view.getBackground()).getColor();
            }
        }
        return color;
    }

    /** The messages logged under the tag. */
    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Drags the pager by a share of its width (negative: to the next page) and lets it settle over drawn frames. */
    public static void swipe(ViewPager pager, float share) {
        pager.beginFakeDrag();
        // For example, a share of -0.5 on a 1080 px pager drags by -540 px, half a page towards
        // the next one.
        pager.fakeDragBy(pager.getWidth() * share);
        pager.endFakeDrag();
        Bitmap bitmap = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms, about 1 s; drawing the parent runs the pager's computeScroll, which
        // moves the settle animation on.
        for (int frame = 0; frame < 60; frame++) {
            ((View) pager.getParent()).draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
