// Stand-in for ExoPlayer 2.x AssetDataSource: reads an asset of the app (file:///android_asset/ or asset: URIs).
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends InputStreamDataSource {
    private final Context context;

    public AssetDataSource(Context context) {
        this.context = context;
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return context.getAssets().open(assetPath(uri));
    }

    private static String assetPath(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/android_asset/")) {
            return path.substring(15);
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
