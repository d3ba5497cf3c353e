/*
 * Contract for turning a byte array and its source uri into thumbnails.
 */
package com.bitmovin.player.thumbnail.webvtt;

import com.bitmovin.player.config.Thumbnail;

import java.util.List;

public interface Extractor {
    public List<Thumbnail> parseThumbnails(byte[] data, String uri);
}
