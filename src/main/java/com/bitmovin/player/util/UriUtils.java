package com.bitmovin.player.util;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Turns address strings into the URL and Uri objects that connections and parsers take.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * @throws IllegalArgumentException if the string is not a valid URL.
     */
    public static URL createUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid URL: " + url, e);
        }
    }

    public static Uri toUri(String uriString) {
        return Uri.parse(uriString);
    }
}
