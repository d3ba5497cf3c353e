package tv.accedo.xdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import standin.LicenseServer;
import tv.accedo.xdk.ext.device.android.shared.ShadowRecordingWebView;

/**
 * The start: runs MainActivity and plays the page's part from a script (system property
 * page.script, else start/page.txt). Each line is {@code Interface.method arg ...}; the last
 * argument takes the rest of the line, {@code ""} is the empty string, and {@code wait MS} lets time
 * pass. Prints each call, what it returned and every URL the program had the web view load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class Start {
    private ShadowRecordingWebView page;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("page.script");
        List<String> lines = file != null ? Files.readAllLines(Paths.get(file)) : new BufferedReader(new InputStreamReader(
                Start.class.getResourceAsStream("/start/page.txt"), StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
        try (LicenseServer licenseServer = new LicenseServer(0)) {
            System.setProperty("player.license.url", licenseServer.getLicenseUrl());
            System.setProperty("player.impression.url", licenseServer.getImpressionUrl());
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            page = Shadow.extract(activity.webView);
            settle();
            for (String line : lines) {
                if (line.startsWith("wait ")) {
                    System.out.println("> " + line);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(line.substring(5).trim())));
                    settle();
                } else if (!line.isBlank() && !line.startsWith("#")) {
                    call(line.trim());
                    settle();
                }
            }
        }
    }

    /** Lets posted work, the player's background work and its replies run, then prints the URLs loaded. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        for (String url : page.takeLoadedUrls()) {
            System.out.println("  url: " + url);
        }
    }

    private void call(String line) {
        System.out.println("> " + line);
        String[] head = line.split("\\s+", 2);
        int dot = head[0].indexOf('.');
        Object target = dot > 0 ? page.getJavascriptInterface(head[0].substring(0, dot)) : null;
        if (target == null) {
            System.out.println("! no such interface: " + head[0]);
            return;
        }
        String name = head[0].substring(dot + 1);
        String rest = head.length > 1 ? head[1].trim() : "";
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        // The method of that name taking all the words, else the one taking most (its last takes the rest).
        Method method = null;
        for (Method m : target.getClass().getMethods()) {
            int n = m.getParameterCount();
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class) && n <= given
                    && (method == null || n > method.getParameterCount())) {
                method = m;
            }
        }
        if (method == null) {
            System.out.println("! no page method " + name + " taking " + given + " arguments");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        String[] words = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(words[i], types[i]);
            }
            Object result = method.invoke(target, args);
            System.out.println("< " + (method.getReturnType() == void.class ? "(void)" : result));
        } catch (InvocationTargetException e) {
            System.out.println("! " + e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            System.out.println("! " + e);
        }
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        return word.equals("\"\"") ? "" : word;
    }
}
