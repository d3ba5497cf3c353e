// Stand-in for ExoPlayer 2.x DefaultDownloadIndex: keeps the downloads put into it, written to one file so a later index over the same file reads them back.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ExoPlayer keeps downloads in a SQLite table through a database provider, but this stub keeps
 * them in memory and rewrites the one file on each put or remove.
 */
public final class DefaultDownloadIndex implements WritableDownloadIndex {
    private final File file;
    private final Map<String, Download> downloads = new LinkedHashMap<>();

    public DefaultDownloadIndex(File file) {
        this.file = file;
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    Download download = read(in);
                    downloads.put(download.request.id, download);
                }
            } catch (IOException e) {
                downloads.clear();
            }
        }
    }

    @Override
    public synchronized Download getDownload(String id) {
        return downloads.get(id);
    }

    @Override
    public synchronized DownloadCursor getDownloads(int... states) {
        List<Download> list = new ArrayList<>();
        // Downloads come in first-insertion order, and an id put again keeps its place, while
        // ExoPlayer orders them by start time.
        for (Download download : downloads.values()) {
            if (states.length == 0 || contains(states, download.state)) {
                list.add(download);
            }
        }
        return new ListCursor(list);
    }

    @Override
    public synchronized void putDownload(Download download) throws IOException {
        downloads.put(download.request.id, download);
        save();
    }

    @Override
    public synchronized void removeDownload(String id) throws IOException {
        downloads.remove(id);
        save();
    }

    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    private void save() throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(downloads.size());
            for (Download download : downloads.values()) {
                DownloadRequest request = download.request;
                out.writeUTF(request.id);
                out.writeUTF(request.uri.toString());
                out.writeUTF(request.mimeType == null ? "" : request.mimeType);
                out.writeInt(request.streamKeys.size());
                for (StreamKey key : request.streamKeys) {
                    out.writeInt(key.periodIndex);
                    out.writeInt(key.groupIndex);
                    out.writeInt(key.trackIndex);
                }
                writeBytes(out, request.keySetId);
                out.writeUTF(request.customCacheKey == null ? "" : request.customCacheKey);
                writeBytes(out, request.data);
                out.writeInt(download.state);
                out.writeInt(download.failureReason);
                out.writeLong(download.getBytesDownloaded());
                out.writeFloat(download.getPercentDownloaded());
            }
        }
    }

    private static Download read(DataInputStream in) throws IOException {
        String id = in.readUTF();
        Uri uri = Uri.parse(in.readUTF());
        String mimeType = in.readUTF();
        int keyCount = in.readInt();
        List<StreamKey> keys = new ArrayList<>();
        for (int i = 0; i < keyCount; i++) {
            keys.add(new StreamKey(in.readInt(), in.readInt(), in.readInt()));
        }
        byte[] keySetId = readBytes(in);
        String customCacheKey = in.readUTF();
        byte[] data = readBytes(in);
        DownloadRequest request = new DownloadRequest(id, uri, mimeType.isEmpty() ? null : mimeType, keys, keySetId,
                customCacheKey.isEmpty() ? null : customCacheKey, data);
        return new Download(request, in.readInt(), in.readInt(), in.readLong(), in.readFloat());
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            out.write(bytes);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static final class ListCursor implements DownloadCursor {
        private final List<Download> list;
        private int position = -1;

        ListCursor(List<Download> list) {
            this.list = list;
        }

        @Override
        public Download getDownload() {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean moveToPosition(int position) {
            // An out-of-range position leaves the cursor where it was, unlike an Android cursor,
            // which moves before the first or after the last row.
            if (position < 0 || position >= list.size()) {
                return false;
            }
            this.position = position;
            return true;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public void close() {
        }
    }
}
