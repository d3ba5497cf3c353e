package tv.accedo.xdk.ext.device.android.shared;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view, keeping every URL it was asked to load (the page's side of the
 * javascript: calls), not only the last one.
 */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    // Page calls and player events may load from other threads.
    private final List<String> loadedUrls = Collections.synchronizedList(new ArrayList<>());

    private final Set<String> interfaceNames = new LinkedHashSet<>();

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        interfaceNames.add(name);
        super.addJavascriptInterface(object, name);
    }

    /** The names the page can call, in the order they were first added. */
    public Set<String> getInterfaceNames() {
        return interfaceNames;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadedUrls.add(url);
        super.loadUrl(url);
    }

    /** The URLs loaded since the last call, oldest first. */
    public List<String> takeLoadedUrls() {
        synchronized (loadedUrls) {
            List<String> urls = new ArrayList<>(loadedUrls);
            loadedUrls.clear();
            return urls;
        }
    }
}
