package com.bitmovin.player;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads a bitmap from a network URL or an asset path on a background thread.
 */
public abstract class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {

    private final AssetManager assetManager;

    public BitmapLoaderTask(AssetManager asset) {
        super();
        Intrinsics.checkNotNullParameter(asset, "asset");
        this.assetManager = asset;
    }

    @Override
    public Bitmap doInBackground(String... strings) {
        Intrinsics.checkNotNullParameter(strings, "strings");
        // Only the first argument is used; a null path yields a null bitmap.
        if (strings[0] != null) {
            try {
                InputStream stream;
                // HTTP and HTTPS URLs are downloaded; anything else is opened as an asset path.
                if (URLUtil.isNetworkUrl(strings[0])) {
                    URLConnection imageURLConnection = (new URL(strings[0])).openConnection();
                    stream = imageURLConnection.getInputStream();
                } else {
                    stream = this.assetManager.open(strings[0]);
                }
                try {
                    Bitmap image = BitmapFactory.decodeStream(stream);
                    return image;
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
