package com.zenralix.bluelight;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The host's part of a start (DESIGN.md "Host"): App reads its process name from
 * /proc/<pid>/cmdline, so a helper process is started whose cmdline carries the name, Robolectric's
 * pid points at it, and only then is the application created (tests use @LazyApplication).
 */
public final class AppProcess {
    public static final String MAIN = "com.zenralix.bluelight";
    public static final String SERVICE = "com.zenralix.bluelight:service";

    private AppProcess() {
    }

    /** Creates App as Android creates it in the named process. */
    public static App launch(String processName) throws Exception {
        resetStatics();
        Process helper = new ProcessBuilder("bash", "-c", "exec -a '" + processName + "' sleep 60").start();
        try {
            String cmdline = "/proc/" + helper.pid() + "/cmdline";
            for (int i = 0; i < 500 && !readName(cmdline).equals(processName); i++) {
                Thread.sleep(10);
            }
            ShadowProcess.setPid((int) helper.pid());
            return (App) RuntimeEnvironment.getApplication();
        } finally {
            helper.destroy();
        }
    }

    private static void resetStatics() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                if (!name.endsWith(".class") || name.contains("/R$") || name.endsWith("/R.class")
                        || !name.matches("(com/zenralix|com/taltevel|com/facebook/ads|com/google/android/gms|com/attribution)/.*")) {
                    continue;
                }
                Class<?> type = Class.forName(name.replace(".class", "").replace(File.separatorChar, '.'),
                        false, AppProcess.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> kind = field.getType();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || kind.isPrimitive()
                            || kind == String.class || kind.getName().endsWith("Interpolator")) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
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
            String all = new String(Files.readAllBytes(Paths.get(cmdline)), StandardCharsets.ISO_8859_1);
            int end = all.indexOf('\0');
            return end < 0 ? all : all.substring(0, end);
        } catch (Exception e) {
            return "";
        }
    }
}
